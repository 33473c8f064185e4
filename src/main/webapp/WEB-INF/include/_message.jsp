<logic:present name="MESSAGE_ATTRIBUTE_KEY" scope="request">
<div class="message" id="message"><bean:write name="MESSAGE_ATTRIBUTE_KEY" scope="request"/></div>
</logic:present>
