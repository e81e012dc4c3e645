<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://cj.com/fselect" prefix="fs" %>
<html>
<head><title>File select box</title></head>
<body>
<h1>Choose a sample file</h1>
<form method="post" action="index.jsp">
<fs:selectFile name="file" directory="samples" columns="2" listWidth="300px" autoSubmit="true"/>
<input type="submit" value="Send">
</form>
<% String file= request.getParameter("file"); %>
<% if (file!=null) { %>
<p>Posted: <b id="posted"><%= file.replace("&","&amp;").replace("<","&lt;") %></b></p>
<% } %>
</body>
</html>
