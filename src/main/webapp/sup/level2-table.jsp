<%@ include file="level2.jsp" %>
