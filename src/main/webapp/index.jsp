<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tao.tld" prefix="tao" %>
<html>
<head>
<title>TAO</title>
<script type="text/javascript" src="<%= request.getContextPath() %>/js/tao.js"></script>
</head>
<body>
<h3>TAO sample</h3>
<tao:menu name="sample"/>
<ul>
	<li><a href="test.do">The ring read by TestAction</a></li>
	<li><a href="virtual.do">TestAction as a virtual action</a></li>
	<li><a href="justion/read.do">The justions read by TestDomainManager</a></li>
	<li><a href="justion/read1.do">The justion form</a></li>
</ul>
</body>
</html>
