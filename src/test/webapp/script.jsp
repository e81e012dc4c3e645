<%@ taglib uri="http://cj.com/fselect" prefix="fs" %>
<html><body><form>
<fs:selectFile name="f0" directory="files" ext="TXT,JPG,DOC" onChange="document.title=val"/>
<fs:selectFile name="f1" directory="quote"/>
</form></body></html>
