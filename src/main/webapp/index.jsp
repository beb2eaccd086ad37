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
<tao:menu name="admin"/>
<ul>
	<li><a href="test.do">The ring read by TestAction</a></li>
	<li><a href="virtual.do">TestAction as a virtual action</a></li>
	<li><a href="justion/read.do">The justions read by TestDomainManager</a></li>
	<li><a href="justion/read1.do">The justion form</a></li>
	<li><a href="testcase/rings.jsp?minprice=200">The rings from a price on</a></li>
	<li><a href="testcase/fields.jsp?ringid=0000000016">A ring in a form</a></li>
	<li><a href="testcase/ognl.jsp?usernumber=13300000001">OGNL texts</a></li>
	<li><a href="wap/index.jsp">WML</a></li>
</ul>
<tao:table name="justions" model="testbean1" initial="true" rowNO="true" pageRows="10" oddBgcolor="#eeeeee">
	<tao:tablefield fieldName="usernumber" mappedName="usernumber" text="User number"/>
	<tao:tablefield fieldName="cjustion" mappedName="cjustion" text="Justion"/>
	<tao:tablefield fieldName="justions" mappedName="justions" text="Justions"/>
</tao:table>
</body>
</html>
