<%@ taglib uri="http://cj.com/fselect" prefix="fs" %>
<fs:selectFile name="f" directory="nosuch"/>
