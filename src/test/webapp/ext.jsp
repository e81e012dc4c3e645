<%@ taglib uri="http://cj.com/fselect" prefix="fs" %>
<html><body>
<fs:selectFile name="e1" id="e1" directory="files" ext="TXT,JPG"/>
<fs:selectFile name="e2" id="e2" directory="files" ext="TXT"/>
<fs:selectFile name="e3" id="e3" directory="files" ext="DOC"/>
<fs:selectFile name="e4" id="e4" directory="files" ext="txt,doc"/>
</body></html>
