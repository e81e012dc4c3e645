<%@ taglib uri="http://cj.com/fselect" prefix="fs" %>
<html><body><form method="post" action="submit.jsp">
<fs:selectFile name="f" directory="quote" autoSubmit="true"/>
</form>
<pre id="posted"><%= request.getParameter("f") %></pre>
</body></html>
