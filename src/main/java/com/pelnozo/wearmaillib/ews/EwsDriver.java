package com.pelnozo.wearmaillib.ews;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.params.AuthPNames;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import android.text.TextUtils;
import android.util.Log;

/* Exchange Web Services client: SOAP 1.1 over HTTP(S) with NTLM or basic authentication. New mail
   comes from a pull subscription on the inbox; items can be marked read, deleted and sent. */
public class EwsDriver
{
	public interface SubscriptionListener
	{
		/* stateMask 1: the stored subscription is gone; a new one is being made */
		void onSubscriptionLost(int stateMask);
	}

	private static final String TAG = "EwsDriver";
	private static final String SOAP_ACTION = "http://schemas.microsoft.com/exchange/services/2006/messages/";
	private static String lastError;

	public String subscriptionId;
	public String watermark;
	private final String serviceUrl;
	private final DefaultHttpClient client;
	private SubscriptionListener listener;
	private final boolean connected;

	public EwsDriver(String serviceUrl, String domain, String user, String password, String subscriptionId,
			String watermark, boolean acceptAllCerts)
	{
		this.serviceUrl = serviceUrl;
		this.subscriptionId = subscriptionId;
		this.watermark = watermark;
		client = newClient(domain, user, password, acceptAllCerts);
		connected = getUnreadCount() >= 0;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void setListener(SubscriptionListener listener)
	{
		this.listener = listener;
	}

	public static String getLastError()
	{
		return lastError;
	}

	public static void clearLastError()
	{
		lastError = null;
	}

	/* unread messages in the inbox, -1 when the server cannot be asked */
	public int getUnreadCount()
	{
		try {
			String response = call("GetFolder", "", "<m:FolderShape><t:BaseShape>Default</t:BaseShape></m:FolderShape>"
					+ "<m:FolderIds><t:DistinguishedFolderId Id=\"inbox\"/></m:FolderIds>");
			if (success(response)) {
				return Integer.parseInt(text(response, "UnreadCount"));
			}
		} catch (Exception e) {
			fail(e);
		}
		return -1;
	}

	/* the mail that arrived since the watermark; subscriptionId and watermark move on */
	public LinkedList<EwsMessage> getNewMessages() throws IOException
	{
		LinkedList<EwsMessage> messages = new LinkedList<EwsMessage>();
		StringBuilder itemIds = new StringBuilder();
		boolean subscribed = false;
		if (TextUtils.isEmpty(subscriptionId)) {
			subscribe();
			subscribed = true;
		}
		boolean more = true;
		while (more) {
			String response = call("GetEvents", "", "<m:SubscriptionId>" + escape(subscriptionId) + "</m:SubscriptionId>"
					+ "<m:Watermark>" + escape(watermark) + "</m:Watermark>");
			if (!success(response)) {
				if (subscribed) {
					throw new IOException(lastError);
				}
				// expired or dropped by the server: subscribe again from the last watermark
				if (listener != null) {
					listener.onSubscriptionLost(1);
				}
				subscribe();
				subscribed = true;
				continue;
			}
			Matcher event = Pattern.compile("<t:NewMailEvent>.*?(<t:ItemId [^>]*>)", Pattern.DOTALL).matcher(response);
			while (event.find()) {
				itemIds.append(event.group(1));
			}
			Matcher mark = elements(response, "Watermark");
			while (mark.find()) {
				watermark = mark.group(1);
			}
			more = "true".equals(text(response, "MoreEvents"));
		}
		if (itemIds.length() > 0) {
			String response = call("GetItem", "", "<m:ItemShape><t:BaseShape>AllProperties</t:BaseShape>"
					+ "<t:BodyType>Text</t:BodyType><t:AdditionalProperties>"
					+ "<t:FieldURI FieldURI=\"item:InternetMessageHeaders\"/></t:AdditionalProperties></m:ItemShape>"
					+ "<m:ItemIds>" + itemIds + "</m:ItemIds>");
			Matcher item = Pattern.compile("<m:Items>(.*?)</m:Items>", Pattern.DOTALL).matcher(response);
			while (item.find()) {
				try {
					messages.add(new EwsMessage(unescape(item.group(1))));
				} catch (RuntimeException e) {
					Log.w(TAG, "unreadable item skipped", e);
				}
			}
		}
		return messages;
	}

	/* a pull subscription on the inbox for new mail, from the watermark when there is one */
	private void subscribe() throws IOException
	{
		String response = call("Subscribe", "", "<m:PullSubscriptionRequest>"
				+ "<t:FolderIds><t:DistinguishedFolderId Id=\"inbox\"/></t:FolderIds>"
				+ "<t:EventTypes><t:EventType>NewMailEvent</t:EventType></t:EventTypes>"
				+ (TextUtils.isEmpty(watermark) ? "" : "<t:Watermark>" + escape(watermark) + "</t:Watermark>")
				+ "<t:Timeout>1440</t:Timeout></m:PullSubscriptionRequest>");
		if (!success(response)) {
			if (TextUtils.isEmpty(watermark)) {
				throw new IOException(lastError);
			}
			watermark = null;	// too old to resume from: start afresh
			subscribe();
			return;
		}
		subscriptionId = text(response, "SubscriptionId");
		watermark = text(response, "Watermark");
	}

	public boolean markAsRead(String itemId, String changeKey)
	{
		return perform("UpdateItem", " MessageDisposition=\"SaveOnly\" ConflictResolution=\"AutoResolve\"",
				"<m:ItemChanges><t:ItemChange>" + itemId(itemId, changeKey) + "<t:Updates><t:SetItemField>"
				+ "<t:FieldURI FieldURI=\"message:IsRead\"/><t:Message><t:IsRead>true</t:IsRead></t:Message>"
				+ "</t:SetItemField></t:Updates></t:ItemChange></m:ItemChanges>");
	}

	public boolean deleteMessage(String itemId)
	{
		return perform("DeleteItem", " DeleteType=\"MoveToDeletedItems\"",
				"<m:ItemIds>" + itemId(itemId, null) + "</m:ItemIds>");
	}

	public boolean sendMessage(String to, String subject, String text)
	{
		StringBuilder recipients = new StringBuilder();
		try {
			for (InternetAddress address : InternetAddress.parse(to)) {
				recipients.append("<t:Mailbox><t:EmailAddress>").append(escape(address.getAddress()))
						.append("</t:EmailAddress></t:Mailbox>");
			}
		} catch (AddressException e) {
			fail(e);
			return false;
		}
		return perform("CreateItem", " MessageDisposition=\"SendAndSaveCopy\"",
				"<m:SavedItemFolderId><t:DistinguishedFolderId Id=\"sentitems\"/></m:SavedItemFolderId>"
				+ "<m:Items><t:Message><t:Subject>" + escape(subject) + "</t:Subject>"
				+ "<t:Body BodyType=\"Text\">" + escape(text) + "</t:Body>"
				+ "<t:ToRecipients>" + recipients + "</t:ToRecipients></t:Message></m:Items>");
	}

	/* Autodiscover: the EWS URL for the mailbox, or null */
	public static String discoverEwsUrl(String email, String domain, String user, String password,
			boolean acceptAllCerts)
	{
		String host = email.substring(email.indexOf('@') + 1);
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Autodiscover"
				+ " xmlns=\"http://schemas.microsoft.com/exchange/autodiscover/outlook/requestschema/2006\">"
				+ "<Request><EMailAddress>" + escape(email) + "</EMailAddress><AcceptableResponseSchema>"
				+ "http://schemas.microsoft.com/exchange/autodiscover/outlook/responseschema/2006a"
				+ "</AcceptableResponseSchema></Request></Autodiscover>";
		DefaultHttpClient client = newClient(domain, user, password, acceptAllCerts);
		for (String base : new String[] { "https://autodiscover." + host, "https://" + host }) {
			try {
				String url = text(post(client, base + "/autodiscover/autodiscover.xml", request, null), "EwsUrl");
				if (url != null) {
					return url;
				}
			} catch (Exception e) {
				fail(e);
			}
		}
		return null;
	}

	/* the usual EWS address on the host (or the domain of an e-mail address) */
	public static String buildEwsUrl(String host)
	{
		return "https://" + host.substring(host.indexOf('@') + 1) + "/EWS/Exchange.asmx";
	}

	private static DefaultHttpClient newClient(String domain, String user, String password, boolean acceptAllCerts)
	{
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		client.getParams().setParameter(AuthPNames.TARGET_AUTH_PREF, Arrays.asList(AuthPolicy.NTLM, AuthPolicy.BASIC));
		client.getAuthSchemes().register(AuthPolicy.NTLM, new NtlmSchemeFactory());
		client.getCredentialsProvider().setCredentials(AuthScope.ANY, new NTCredentials(user, password, null, domain));
		try {
			// the SocketFactory form of Scheme is the one both the platform's and httpclient's Scheme take
			SSLSocketFactory ssl = acceptAllCerts ? new TrustAllSSLSocketFactory(null) : SSLSocketFactory.getSocketFactory();
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", ssl, 443));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return client;
	}

	private boolean perform(String operation, String attributes, String content)
	{
		try {
			return success(call(operation, attributes, content));
		} catch (Exception e) {
			fail(e);
			return false;
		}
	}

	private String call(String operation, String attributes, String content) throws IOException
	{
		return post(client, serviceUrl, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\""
				+ " xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\">"
				+ "<soap:Header><t:RequestServerVersion Version=\"Exchange2007_SP1\"/></soap:Header><soap:Body>"
				+ "<m:" + operation + attributes + ">" + content + "</m:" + operation + "></soap:Body></soap:Envelope>",
				SOAP_ACTION + operation);
	}

	private static String post(DefaultHttpClient client, String url, String xml, String action) throws IOException
	{
		HttpPost post = new HttpPost(url);
		StringEntity entity = new StringEntity(xml, "UTF-8");
		entity.setContentType("text/xml; charset=utf-8");
		post.setEntity(entity);
		if (action != null) {
			post.setHeader("SOAPAction", "\"" + action + "\"");
		}
		HttpResponse response = client.execute(post);
		String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			String fault = text(text, "faultstring");
			throw new IOException(response.getStatusLine() + (fault == null ? "" : ": " + fault));
		}
		return text;
	}

	/* the (first) response message succeeded; otherwise its text becomes the last error */
	private static boolean success(String response)
	{
		if (response.contains("ResponseClass=\"Success\"")) {
			return true;
		}
		String message = text(response, "MessageText");
		lastError = message != null ? message : text(response, "ResponseCode");
		return false;
	}

	private static void fail(Exception e)
	{
		lastError = e.getMessage() != null ? e.getMessage() : e.toString();
		Log.w(TAG, lastError, e);
	}

	/* the text of every element with this name, whatever its namespace prefix */
	private static Matcher elements(String xml, String name)
	{
		return Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
	}

	private static String text(String xml, String name)
	{
		Matcher matcher = elements(xml, name);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String itemId(String id, String changeKey)
	{
		return "<t:ItemId Id=\"" + escape(id) + (TextUtils.isEmpty(changeKey) ? "" : "\" ChangeKey=\"" + escape(changeKey)) + "\"/>";
	}

	private static String escape(String value)
	{
		return value == null ? "" : TextUtils.htmlEncode(value);
	}

	/* EwsMessage takes the text between the tags as it stands: the XML escapes are undone first */
	private static String unescape(String xml)
	{
		return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
