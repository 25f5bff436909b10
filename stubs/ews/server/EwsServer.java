/*
 * Stand-in for an Exchange server's Web Services endpoint (no registry serves one), for tests and tries on
 * this machine. A small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 and a free port holds one
 * mailbox and answers the SOAP 1.1 operations the app's ews/EwsDriver sends: GetFolder (counts), Subscribe and
 * GetEvents (pull subscription, NewMailEvent, watermarks), GetItem, UpdateItem (IsRead), DeleteItem and
 * CreateItem (sent, a copy kept in sentitems). Authentication is NTLM per connection: type 1 is answered with
 * a type 2 challenge, and a type 3 for the mailbox's user and domain is accepted (the NTLM responses
 * themselves are not verified).
 */
package ews.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EwsServer
{
	/** A message in the mailbox. */
	public static class Item
	{
		public final String id;
		public String changeKey;
		public String folder;
		public String fromName;
		public String fromAddress;
		public final List<String> to = new ArrayList<String>();
		public String subject;
		public String body;
		public String importance = "Normal";
		public boolean isRead;

		Item(String id)
		{
			this.id = id;
		}
	}

	private static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages/";
	private static final int MAX_EVENTS = 50;

	private final String domain;
	private final String user;
	private final String mailbox;
	private final HttpServer server;
	private final Map<String, Item> items = new LinkedHashMap<String, Item>();
	/* new-mail events in order: {itemId, changeKey, time}; watermark "W<n>" stands after the first n */
	private final List<String[]> events = new ArrayList<String[]>();
	private final Map<String, Integer> subscriptions = new HashMap<String, Integer>();
	private final Set<InetSocketAddress> authenticated = new HashSet<InetSocketAddress>();
	private final SecureRandom random = new SecureRandom();
	private int counter;

	/** Starts the server for the mailbox of user (NTLM domain and user name) with the given address. */
	public EwsServer(String domain, String user, String mailbox) throws IOException
	{
		this.domain = domain;
		this.user = user;
		this.mailbox = mailbox;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/EWS/Exchange.asmx", this::handle);
		server.start();
	}

	/** The service URL of the mailbox, as an account's serviceUrl. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/EWS/Exchange.asmx";
	}

	public void stop()
	{
		server.stop(0);
	}

	/** New mail arrives in the inbox: a new item and a NewMailEvent for every subscription. */
	public synchronized Item deliver(String fromName, String fromAddress, String subject, String body)
	{
		Item item = newItem("inbox");
		item.fromName = fromName;
		item.fromAddress = fromAddress;
		item.to.add(mailbox);
		item.subject = subject;
		item.body = body;
		events.add(new String[] { item.id, item.changeKey, java.time.Instant.now().toString() });
		return item;
	}

	public synchronized Item getItem(String id)
	{
		return items.get(id);
	}

	/** The items of a folder (inbox, sentitems, deleteditems). */
	public synchronized List<Item> getFolder(String folder)
	{
		List<Item> list = new ArrayList<Item>();
		for (Item item : items.values()) {
			if (item.folder.equals(folder)) {
				list.add(item);
			}
		}
		return list;
	}

	private Item newItem(String folder)
	{
		Item item = new Item("AAMkItem" + (++counter));
		item.changeKey = "CQAAAB" + counter;
		item.folder = folder;
		items.put(item.id, item);
		return item;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String response = "";
		if (!authenticate(exchange)) {
			status = 401;
		} else if (!"POST".equals(exchange.getRequestMethod())) {
			status = 405;
		} else {
			Matcher body = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)").matcher(request);
			String operation = body.find() ? body.group(1) : "";
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			try {
				if (action == null || !action.replace("\"", "").equals(MESSAGES + operation)) {
					throw new IllegalArgumentException("SOAPAction does not name the operation " + operation);
				}
				synchronized (this) {
					response = envelope("<m:" + operation + "Response><m:ResponseMessages>"
							+ operate(operation, request) + "</m:ResponseMessages></m:" + operation + "Response>");
				}
			} catch (RuntimeException e) {
				status = 500;
				response = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>" + escape(e.getMessage())
						+ "</faultstring></s:Fault>");
			}
		}
		byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > 0) {
			exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		}
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/* NTLM per connection (handlers run one at a time): true once the connection has sent an acceptable type 3 */
	private boolean authenticate(HttpExchange exchange)
	{
		InetSocketAddress peer = exchange.getRemoteAddress();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null && authenticated.contains(peer)) {
			return true;
		}
		byte[] message = null;
		if (header != null && header.startsWith("NTLM ")) {
			try {
				message = Base64.getDecoder().decode(header.substring(5).trim());
			} catch (IllegalArgumentException e) {
				message = null;
			}
		}
		if (message != null && message.length >= 12 && message[8] == 1) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "NTLM " + challenge());
			return false;
		}
		if (message != null && message.length >= 64 && message[8] == 3) {
			boolean unicode = (le(message, 60, 4) & 1) != 0;
			if (user.equalsIgnoreCase(field(message, 36, unicode))
					&& (domain == null || domain.equalsIgnoreCase(field(message, 28, unicode)))) {
				authenticated.add(peer);
				return true;
			}
		}
		exchange.getResponseHeaders().add("WWW-Authenticate", "NTLM");
		return false;
	}

	/* type 2: signature, type, empty target name, flags (unicode, NTLM, always sign), challenge, context */
	private String challenge()
	{
		byte[] message = new byte[48];
		System.arraycopy("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII), 0, message, 0, 8);
		message[8] = 2;
		message[16] = 48;
		message[20] = 0x01;
		message[21] = (byte) 0x82;
		byte[] nonce = new byte[8];
		random.nextBytes(nonce);
		System.arraycopy(nonce, 0, message, 24, 8);
		message[44] = 48;
		return Base64.getEncoder().encodeToString(message);
	}

	/* a security buffer of a type 3 message: length and offset at the position */
	private static String field(byte[] message, int position, boolean unicode)
	{
		int length = (int) le(message, position, 2);
		int offset = (int) le(message, position + 4, 4);
		if (offset < 0 || offset + length > message.length) {
			return "";
		}
		return new String(message, offset, length, unicode ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII);
	}

	private static long le(byte[] bytes, int position, int size)
	{
		long value = 0;
		for (int i = size - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[position + i] & 0xff);
		}
		return value;
	}

	/* the response messages of one operation */
	private String operate(String operation, String request)
	{
		StringBuilder out = new StringBuilder();
		String tag = "m:" + operation + "ResponseMessage";
		if (operation.equals("GetFolder")) {
			for (String folder : attributes(request, "DistinguishedFolderId", "Id")) {
				int total = 0;
				int unread = 0;
				for (Item item : items.values()) {
					if (item.folder.equals(folder)) {
						total++;
						unread += item.isRead ? 0 : 1;
					}
				}
				out.append(success(tag)).append("<m:Folders><t:Folder><t:FolderId Id=\"").append(folder)
						.append("\"/><t:DisplayName>").append(folder).append("</t:DisplayName><t:TotalCount>").append(total)
						.append("</t:TotalCount><t:ChildFolderCount>0</t:ChildFolderCount><t:UnreadCount>").append(unread)
						.append("</t:UnreadCount></t:Folder></m:Folders></").append(tag).append('>');
			}
		} else if (operation.equals("Subscribe")) {
			String watermark = text(request, "Watermark");
			int position = watermark == null ? events.size() : position(watermark);
			if (position < 0) {
				out.append(error(tag, "ErrorInvalidWatermark", "The watermark is invalid."));
			} else {
				String id = "SUB" + (++counter);
				subscriptions.put(id, position);
				out.append(success(tag)).append("<m:SubscriptionId>").append(id).append("</m:SubscriptionId><m:Watermark>W")
						.append(position).append("</m:Watermark></").append(tag).append('>');
			}
		} else if (operation.equals("GetEvents")) {
			String id = text(request, "SubscriptionId");
			int position = position(text(request, "Watermark"));
			if (!subscriptions.containsKey(id)) {
				out.append(error(tag, "ErrorSubscriptionNotFound", "The specified subscription was not found."));
			} else if (position < 0) {
				out.append(error(tag, "ErrorInvalidWatermark", "The watermark is invalid."));
			} else {
				int end = Math.min(events.size(), position + MAX_EVENTS);
				subscriptions.put(id, end);
				out.append(success(tag)).append("<m:Notification><t:SubscriptionId>").append(id)
						.append("</t:SubscriptionId><t:PreviousWatermark>W").append(position)
						.append("</t:PreviousWatermark><t:MoreEvents>").append(end < events.size()).append("</t:MoreEvents>");
				if (end == position) {
					out.append("<t:StatusEvent><t:Watermark>W").append(end).append("</t:Watermark></t:StatusEvent>");
				}
				for (int i = position; i < end; i++) {
					String[] event = events.get(i);
					out.append("<t:NewMailEvent><t:Watermark>W").append(i + 1).append("</t:Watermark><t:TimeStamp>")
							.append(event[2]).append("</t:TimeStamp><t:ItemId Id=\"").append(event[0]).append("\" ChangeKey=\"")
							.append(event[1]).append("\"/><t:ParentFolderId Id=\"inbox\"/></t:NewMailEvent>");
				}
				out.append("</m:Notification></").append(tag).append('>');
			}
		} else if (operation.equals("GetItem")) {
			for (String id : attributes(request, "ItemId", "Id")) {
				Item item = items.get(id);
				if (item == null) {
					out.append(error(tag, "ErrorItemNotFound", "The specified object was not found in the store."));
				} else {
					out.append(success(tag)).append("<m:Items>").append(message(item)).append("</m:Items></").append(tag).append('>');
				}
			}
		} else if (operation.equals("UpdateItem")) {
			for (String change : elements(request, "ItemChange")) {
				Item item = items.get(attributes(change, "ItemId", "Id").get(0));
				if (item == null) {
					out.append(error(tag, "ErrorItemNotFound", "The specified object was not found in the store."));
					continue;
				}
				String isRead = text(change, "IsRead");
				if (isRead != null) {
					item.isRead = Boolean.parseBoolean(isRead);
				}
				item.changeKey = "CQAAAB" + (++counter);
				out.append(success(tag)).append("<m:Items><t:Message>").append(itemId(item))
						.append("</t:Message></m:Items><m:ConflictResults><t:Count>0</t:Count></m:ConflictResults></")
						.append(tag).append('>');
			}
		} else if (operation.equals("DeleteItem")) {
			boolean move = request.contains("DeleteType=\"MoveToDeletedItems\"");
			for (String id : attributes(request, "ItemId", "Id")) {
				Item item = items.get(id);
				if (item == null) {
					out.append(error(tag, "ErrorItemNotFound", "The specified object was not found in the store."));
					continue;
				}
				if (move) {
					item.folder = "deleteditems";
				} else {
					items.remove(id);
				}
				out.append(success(tag)).append("</").append(tag).append('>');
			}
		} else if (operation.equals("CreateItem")) {
			for (String message : elements(request, "Message")) {
				Item item = newItem("sentitems");
				item.fromName = user;
				item.fromAddress = mailbox;
				item.subject = text(message, "Subject");
				item.body = text(message, "Body");
				item.isRead = true;
				String recipients = elements(message, "ToRecipients").isEmpty() ? "" : elements(message, "ToRecipients").get(0);
				Matcher address = pattern("EmailAddress").matcher(recipients);
				while (address.find()) {
					item.to.add(unescape(address.group(1)));
				}
				out.append(success(tag)).append("<m:Items/></").append(tag).append('>');
			}
		} else {
			throw new IllegalArgumentException("The operation " + operation + " is not supported by this server.");
		}
		return out.toString();
	}

	/* an item as GetItem gives it (text body; From, To and IsRead as the client reads them) */
	private String message(Item item)
	{
		StringBuilder out = new StringBuilder("<t:Message>").append(itemId(item))
				.append("<t:ParentFolderId Id=\"").append(item.folder).append("\"/><t:ItemClass>IPM.Note</t:ItemClass>")
				.append("<t:Subject>").append(escape(item.subject)).append("</t:Subject>")
				.append("<t:Body BodyType=\"Text\">").append(escape(item.body)).append("</t:Body>")
				.append("<t:Importance>").append(item.importance).append("</t:Importance><t:ToRecipients>");
		for (String address : item.to) {
			out.append(mailbox(address, address));
		}
		return out.append("</t:ToRecipients><t:IsRead>").append(item.isRead).append("</t:IsRead><t:From>")
				.append(mailbox(item.fromName, item.fromAddress)).append("</t:From></t:Message>").toString();
	}

	private static String mailbox(String name, String address)
	{
		return "<t:Mailbox><t:Name>" + escape(name) + "</t:Name><t:EmailAddress>" + escape(address)
				+ "</t:EmailAddress><t:RoutingType>SMTP</t:RoutingType></t:Mailbox>";
	}

	private static String itemId(Item item)
	{
		return "<t:ItemId Id=\"" + item.id + "\" ChangeKey=\"" + item.changeKey + "\"/>";
	}

	private static String success(String tag)
	{
		return "<" + tag + " ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>";
	}

	private static String error(String tag, String code, String text)
	{
		return "<" + tag + " ResponseClass=\"Error\"><m:MessageText>" + text + "</m:MessageText><m:ResponseCode>" + code
				+ "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></" + tag + ">";
	}

	private static String envelope(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
				+ " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\"><s:Header>"
				+ "<t:ServerVersionInfo MajorVersion=\"8\" MinorVersion=\"1\" Version=\"Exchange2007_SP1\"/></s:Header>"
				+ "<s:Body>" + body + "</s:Body></s:Envelope>";
	}

	/* the position a watermark "W<n>" stands for, -1 when it is not one of this server's */
	private int position(String watermark)
	{
		try {
			int position = Integer.parseInt(watermark.substring(1));
			return watermark.startsWith("W") && position >= 0 && position <= events.size() ? position : -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static Pattern pattern(String name)
	{
		return Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</");
	}

	/* the unescaped text of the first element of that name (any prefix), or null */
	private static String text(String xml, String name)
	{
		Matcher matcher = pattern(name).matcher(xml);
		return matcher.find() ? unescape(matcher.group(1)) : null;
	}

	/* the contents of every element of that name (not nested in itself) */
	private static List<String> elements(String xml, String name)
	{
		List<String> list = new ArrayList<String>();
		Matcher matcher = Pattern.compile("<((?:\\w+:)?" + name + ")(?:\\s[^>]*)?>(.*?)</\\1>", Pattern.DOTALL).matcher(xml);
		while (matcher.find()) {
			list.add(matcher.group(2));
		}
		return list;
	}

	/* the value of an attribute on every element of that name */
	private static List<String> attributes(String xml, String name, String attribute)
	{
		List<String> list = new ArrayList<String>();
		Matcher matcher = Pattern.compile("<(?:\\w+:)?" + name + "\\s[^>]*?\\b" + attribute + "=\"([^\"]*)\"").matcher(xml);
		while (matcher.find()) {
			list.add(unescape(matcher.group(1)));
		}
		return list;
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String unescape(String text)
	{
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
