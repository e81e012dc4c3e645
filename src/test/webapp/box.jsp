<%@ taglib uri="http://cj.com/fselect" prefix="fs" %>
<html><body>
<fs:selectFile name="all" directory="files">BODYTEXT</fs:selectFile>
<fs:selectFile name="some" directory="files" ext="TXT,,"/>
<fs:selectFile name="mine" id="mine" directory="files/sub"/>
</body></html>
