/*
 * Adapts one JavaMail message to the alert manager's message-source interface. The setters store
 * the message and a few plain values. Each matchesX method tests one trigger string against one
 * part of the message (sender domain, X-Priority header, recipients, From address, subject or
 * extracted body text), and nearly all of them turn any exception into a false result. Body text
 * is pulled from the MIME tree, stripped of HTML with jsoup, and cached until markProcessed resets
 * the per-message state. getBody builds notification text from the owner's preferences and alert
 * builder, and two lookups check the sender against visible or starred Android contacts.
 */
package com.pelnozo.wearmaillib.service.account;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.Address;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.pelnozo.wearmaillib.Resources;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.service.AlertManager;

class MailTriggerMatcher implements AlertManager.MessageSource {

    /**
     * The message that the match and text methods read, so setMessage must be called before them.
     * Most of them catch the failure that a null message causes and report no match or empty text.
     */
    private Message message;
    private String account;
    private String sender;
    private String text;
    private int priority;
    final AccountScanThread service;
    /**
     * Package-visible and never assigned in this class. getAccount returns whatever it holds,
     * which is null until other code sets it.
     */
    com.pelnozo.wearmaillib.ews.EwsDriver settings;
    /**
     * Body text produced by getFrom, kept so the MIME parse runs at most once per message. Null
     * means it has not been computed yet.
     */
    private String cachedBody;

    MailTriggerMatcher(AccountScanThread owner) {
        service = owner;
        cachedBody = null;
    }

    /**
     * Clears every per-message field, the cached body included, so the next message cannot see
     * stale text or values. The settings field is left as it is.
     */
    @Override
    public void markProcessed() {
        message = null;

        account = null;
        sender = null;
        text = null;
        priority = 0;
        cachedBody = null;
    }

    @Override
    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * The value stored in account is what matchesSubject compares for exact equality.
     */
    @Override
    public void setFolder(String folder) {
        account = folder;
    }

    /**
     * Kept in sender, which getPreview returns unchanged.
     */
    @Override
    public void setMessageId(String messageId) {
        sender = messageId;
    }

    /**
     * Kept in text, which getEmailAddress returns unchanged.
     */
    @Override
    public void setChangeKey(String changeKey) {
        text = changeKey;
    }

    /**
     * Kept in priority, which getAccountId returns unchanged.
     */
    @Override
    public void setStatus(int status) {
        priority = status;
    }

    @Override
    public String getPreview() {
        return sender;
    }

    @Override
    public int getAccountId() {
        return priority;
    }

    /**
     * Exact, case-sensitive equality against the value given to setFolder. A null subject throws
     * inside the try and is reported as no match, and a null stored value never equals anything.
     */
    @Override
    public boolean matchesSubject(String subject) {
        try {
            if (subject.equals(account)) {
                Logger.info(AccountScanThread.tag, "matched trigger: account");
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Logger.debug(AccountScanThread.tag, "trigger not matched: account");
        return false;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean matchesFrom(String triggerDomain) {
        try {
            String sender = ((InternetAddress) message.getFrom()[0]).getAddress();
            // lastIndexOf returns -1 when there is no @, so the substring starts at 0 and the
            // whole address is used as the domain.
            sender = sender.substring(sender.lastIndexOf("@") + 1,
                    sender.length()).toLowerCase(Locale.getDefault());
            if (sender.contains(triggerDomain.toLowerCase())) {
                Logger.info(AccountScanThread.tag, "matched trigger: domain");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(AccountScanThread.tag, "trigger not matched: domain");
        return false;
    }

    /**
     * The argument is not used. The match rests only on the message's own X-Priority header, whose
     * first value must be exactly 1 or contain high in any case. Under these rules 1 matches, 1
     * (Highest) matches through the high test, and 2 does not match.
     */
    @Override
    public boolean matchesTo(String triggerPriority) {
        try {
            String rawPriority = null;
            String[] rawPriorities = message.getHeader("X-Priority");
            // Only the first header value is examined. A missing header leaves rawPriority null,
            // and isEmpty then skips the checks.
            if (rawPriorities != null && rawPriorities.length > 0) {
                    rawPriority = rawPriorities[0];
            }
            if (!TextUtils.isEmpty(rawPriority)) {
                if (rawPriority.equals("1")
                        || rawPriority.toLowerCase(Locale.getDefault()).contains("high")) {
                    Logger.info(AccountScanThread.tag, "matched trigger: priority");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(AccountScanThread.tag, "trigger not matched: priority");
        return false;
    }

    /**
     * Checks the To line, then CC, then BCC, and stops at the first one where matchesAddresses
     * succeeds. getRecipients returns null when a header is absent, and matchesAddresses treats
     * that as no match.
     */
    @Override
    public boolean matchesCc(String triggerRecipient) {
        try {
            if (matchesAddresses(message.getRecipients(Message.RecipientType.TO),
                    triggerRecipient)) {
                Logger.info(AccountScanThread.tag,
                        "matched trigger: recipient (To line)");
                return true;
            }
            if (matchesAddresses(message.getRecipients(Message.RecipientType.CC),
                    triggerRecipient)) {
                Logger.info(AccountScanThread.tag,
                        "matched trigger: recipient (CC line)");
                return true;
            }
            if (matchesAddresses(message.getRecipients(Message.RecipientType.BCC),
                    triggerRecipient)) {
                Logger.info(AccountScanThread.tag,
                        "matched trigger: recipient (BCC line)");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(AccountScanThread.tag, "trigger not matched recipient");
        return false;
    }

    /**
     * Only the first From address is tested, using matchesAddress. A trigger that parses as a
     * valid address needs an equal address or a contained display name, while any other text
     * matches as a substring of the name or the address.
     */
    @Override
    public boolean matchesBody(String triggerSender) {
        try {
            if (matchesAddress(
                    (InternetAddress) message.getFrom()[0],
                    triggerSender)) {
                Logger.info(AccountScanThread.tag, "matched trigger: sender (From line)");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(AccountScanThread.tag, "trigger not matched sender");
        return false;
    }

    /**
     * Case-insensitive substring test of the trigger against the subject, where an empty trigger
     * with an empty subject counts as a match. An empty trigger with a non-empty subject also
     * matches, because every string contains the empty string. A null subject with a non-empty
     * trigger throws and is caught as no match.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean matchesAttachment(String triggerSubject) {
        try {
            String messageSubject = message.getSubject();
            try {
                // Any exception from logging is swallowed here, so it cannot abort the match.
                Logger.debug(AccountScanThread.tag, "Matching subject: "
                        + messageSubject
                        + " against alarm subject:  " + triggerSubject);
            } catch (Exception ignored) {
            }

            if (TextUtils.isEmpty(triggerSubject)
                    && TextUtils.isEmpty(messageSubject)) {
                Logger.info(AccountScanThread.tag,
                        "matched trigger: subject (both empty)");
                return true;
            }
            if (messageSubject.toLowerCase(Locale.getDefault()).contains(
                    triggerSubject.toLowerCase())) {
                Logger.info(AccountScanThread.tag, "matched trigger: subject");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(AccountScanThread.tag, "trigger not matched subject");
        return false;
    }

    /**
     * Always returns false after logging an error. Whatever trigger kind the caller routes here
     * never matches a mail message.
     */
    @Override
    public boolean matchesFolder(String triggerAttachment) {
        Logger.error(AccountScanThread.tag, "Error trigger phone number applied to email");
        return false;
    }

    /**
     * Applies the same rules as matchesAttachment, but to the extracted body text from getFrom.
     * That means both empty is a match, and otherwise a case-insensitive substring test is used.
     * getFrom never returns null, so only a null trigger can throw here.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean matchesHeader(String triggerHeader) {
        try {
            // The subject is fetched only for the debug line below.
            String messageSubject = getSubject();
            String messageFrom = getFrom();
            try {
                Logger.debug(AccountScanThread.tag, "Matching mesage body for subject: "
                        + messageSubject
                        + " against body trigger:  " + triggerHeader);
            } catch (Exception ignored) {
            }

            if (TextUtils.isEmpty(triggerHeader)
                    && TextUtils.isEmpty(messageFrom)) {
                Logger.info(AccountScanThread.tag,
                        "matched trigger: subject (both empty)");
                return true;
            }
            if (messageFrom.toLowerCase(Locale.getDefault()).contains(
                    triggerHeader.toLowerCase())) {
                Logger.info(AccountScanThread.tag, "matched trigger: body");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(AccountScanThread.tag, "trigger not matched subject");
        return false;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public int getRemoteId() {
        return 0;
    }

    @Override
    public String getEmailAddress() {
        return text;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    /**
     * Returns the body as plain text, computed once per message and served from cachedBody
     * afterwards. If parsing throws part way through, the partial result is cached, or an empty
     * string if it was null, so the failure is not retried until markProcessed.
     */
    @Override
    public String getFrom() {
        if (cachedBody != null) {
            Log.e(AccountScanThread.tag, "using cached body");
            return cachedBody;
        }

        String result = "";
        // Adds handlers for text, multipart and rfc822 types to the process-wide default command
        // map before getContent runs, so these MIME types can be turned into Java objects. Every
        // call that misses the cache registers them again.
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);

        try {
            Object content = ((MimeMessage) message).getContent();

            if (content instanceof Multipart) {
                Multipart mp = (Multipart) content;
                String contentType = mp.getContentType();
                // For a top-level multipart/alternative the loop never breaks, so result ends as
                // the text of the last part, or null if that part yields none. For any other
                // multipart the first part that yields text wins. For example, with a plain part
                // followed by an HTML part under alternative, the HTML text is kept.
                boolean foundEmailBody = contentType != null && contentType.toLowerCase().startsWith("multipart/alternative");
                int count = mp .getCount();

                for (int i = 0; i < count; i++) {
                    result = getPartText(mp.getBodyPart(i));
                    if (result != null && !foundEmailBody) {
                        break;
                    }
                }
            } else if (content instanceof String) {
                result = (String) content;
            } else {
                // Any other content object is logged, and its toString is used as the body.
                Logger.warning(AccountScanThread.tag, "Bad email: type = " + content.toString());
                result = content.toString();
            }

            //Remove HTML tags and attributes from message.
            result = org.jsoup.Jsoup.parse(result).text();
            // A second pass removes markup that only appears once entities are decoded.
            // "&lt;b&gt;hi" becomes "<b>hi" after the first pass and "hi" after this one.
            result = org.jsoup.Jsoup.parse(result).text();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cachedBody = result != null ? result : "";
        return cachedBody;
    }

    private String getPartText(Part bp) throws FolderClosedException, MessageRemovedException,
            MessagingException, IOException {
        String result = null;
        if (bp.isMimeType("text/*")) {
            // The cast relies on the text handlers registered in getFrom turning text content into
            // a String.
            result = (String) bp.getContent();
        } else if (bp.isMimeType("multipart/alternative")) {
            Multipart mp = (Multipart) bp.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                Part part = mp.getBodyPart(i);
                if (part.isMimeType("text/plain")) {
                    if (result == null) {
                        result = getPartText(part);
                    }
                } else if (part.isMimeType("text/html")) {
                    String s = getPartText(part);
                    if (s != null) {
                        return s; //Prefer HTML but return immediately, don't display both
                    }
                } else {
                    return getPartText(part);
                }
            }
        } else if (bp.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) bp.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                result = getPartText(mp.getBodyPart(i));
                if (result != null) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Builds the notification text in order. First comes the subject from the alert builder,
     * skipped when the app was launched from a notification. Then come a To line and a CC line
     * when the to and cc preferences are on, and finally the body after a blank line. A separator
     * is added only when something already precedes it, so a body with nothing before it has no
     * leading newlines.
     */
    @Override
    public String getBody(boolean appLaunchFromNotification) {
        StringBuilder content = new StringBuilder();

        if (!appLaunchFromNotification) {
            content.append(service.alertBuilder.getSubject());
        }

        if (service.prefs.getBoolean("to", false)) {
            Address[] recipients = null;
            try {
                recipients = message.getRecipients(Message.RecipientType.TO);
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            if (recipients != null) {
                // InternetAddress.toString joins the recipients with commas, and that single
                // string fills the format_to template.
                String to = InternetAddress.toString(recipients);
                if (!TextUtils.isEmpty(to)) {
                    if (content.length() != 0) {
                        content.append("\n");
                    }
                    content.append(String.format(service.context.getString(Resources.String.format_to), to));
                }
            }
        }

        if (service.prefs.getBoolean("cc", false)) {

            Address[] recipients = null;
            try {
                recipients = message.getRecipients(Message.RecipientType.CC);
            } catch (MessagingException e) {
                e.printStackTrace();
            }
            if (recipients != null) {
                String ccString = InternetAddress.toString(recipients);
                if (!TextUtils.isEmpty(ccString)) {
                    if (content.length() != 0) {
                        content.append("\n");
                    }
                    content.append(String.format(service.context.getString(Resources.String.format_cc), ccString));
                }
            }
        }

        // body defaults to true and body_n to -1, so with no saved preferences the full body is
        // included. A non-negative body_n keeps that many leading characters, capped at the body
        // length. For example, 100 keeps 40 characters of a 40-character body and the first 100 of
        // a 250-character body.
        boolean includeBody = service.prefs.getBoolean("body", true);
        int includeNBody = service.prefs.getInt("body_n", -1);
        if (includeBody) {
            if (content.length() != 0) {
                content.append("\n\n");
            }
            if (includeNBody == -1) {
                content.append(service.alertBuilder.getFrom());
            } else {
                String body = service.alertBuilder.getFrom();
                content.append(body, 0,
                        includeNBody > body.length() ? body.length() : includeNBody);
            }
        }

        return content.toString();
    }

    @Override
    public com.pelnozo.wearmaillib.ews.EwsDriver getAccount() {
        return settings;
    }

    /**
     * @return Whether or not the sender address matches a known contact.
     */
    @Override
    public boolean getSenderAddress(String address) {
        // Queries all contacts in visible groups and reports whether any From address of the
        // current message matches one of their emails through findContactPosition. The address
        // argument is not used. Any failure, including a SecurityException when the contacts
        // permission is missing, gives false, and the cursor is closed in finally.
        Cursor cursor = null;
        try {
            cursor = service.context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    ContactsContract.Contacts.IN_VISIBLE_GROUP + "=?",
                    new String[]{"1"},
                    null
            );

            return findContactPosition(message.getFrom(), cursor) >= 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * @return Whether or not the sender address matches a starred contact.
     */
    @Override
    public boolean getEmailAddressOrSomething(String address) {
        // Works the same as getSenderAddress, except the query also requires STARRED to be 1, so
        // only starred contacts count.
        Cursor cursor = null;
        try {
            cursor = service.context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    ContactsContract.Contacts.IN_VISIBLE_GROUP + "=? AND " + ContactsContract.Contacts.STARRED + "=?",
                    new String[]{"1", "1"},
                    null
            );

            return findContactPosition(message.getFrom(), cursor) >= 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Find the first contact in the cursor that has an email address matching
     * one of the given addresses.
     *
     * @param candidateAddresses The addresses to look up among the contacts.
     * @param cursor             The list of contacts to check against.
     * @return The position of the matched contact in the cursor.
     */
    private int findContactPosition(Address[] candidateAddresses, Cursor cursor) {
        if (candidateAddresses == null || candidateAddresses.length == 0) {
            return -1; //No matches
        }

        for (int i = 0; i < candidateAddresses.length; i++) {
            InternetAddress address = (InternetAddress) candidateAddresses[i];
            //loop through the cursor checking each candidate one by one for contact address list
            cursor.moveToPosition(-1);
            // The moveToPosition(-1) above rewinds the shared cursor, so moveToNext starts again
            // from the first row for every candidate.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor emailCursor = null;
                try {
                    emailCursor = service.context.getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " =?",
                                    new String[]{id}, null);
                    while (emailCursor.moveToNext()) {
                        String email = emailCursor.getString(
                                emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
                        if (matchesAddress(address, email)) {
                            //Stop on first successful match
                            return cursor.getPosition();
                        }
                    }
                } finally {
                    // The email cursor is closed here even when a match returns early from inside
                    // the loop.
                    if (emailCursor != null) {
                        emailCursor.close();
                    }
                }
            }
        }

        return -1; //No matches
    }

    /**
     * Match an array of addresses against a single address first with their names followed
     * by the their email addresses.
     *
     * @param candidateAddresses The candidates to match against with a single address.
     * @param inputAddress       The single address to match against.
     * @return Whether an address was found.
     */
    private boolean matchesAddresses(Address[] candidateAddresses, String inputAddress) {
        if (candidateAddresses == null || TextUtils.isEmpty(inputAddress)) {
            return false;
        }

        InternetAddress parsed = parseAddress(inputAddress);
        for (Address candidate : candidateAddresses) {
            if (!(candidate instanceof InternetAddress)) {
                return false;
            }
            InternetAddress address = (InternetAddress) candidate;
            if (parsed == null) {
                if (matchesAddress(address, inputAddress)) {
                    return true;
                }
            } else {
                if (sameAddress(address, parsed)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Determine whether an address matches a string. If the string parses as a
     * valid email address, both are compared as addresses; otherwise the string
     * is looked for in the name or email address of the address.
     *
     * @param address The first address
     * @param str     The second adress
     * @return True if the addresses match.
     */
    public boolean matchesAddress(InternetAddress address, String str) {
        if (TextUtils.isEmpty(str) || address == null) {
            return false;
        }

        InternetAddress parsed = parseAddress(str);
        return parsed == null
                ? matchesNameOrAddress(address, str)
                : sameAddress(address, parsed);
    }

    /**
     * Match an address against an input string such that either
     * the name part or the address part needs to contain it. All matches
     * are case insensitive.
     *
     * @param address The address to match.
     * @param str     The string to match against.
     * @return Whether a match was found.
     */
    public boolean matchesNameOrAddress(InternetAddress address, String str) {
        if (TextUtils.isEmpty(str) || address == null) {
            return false;
        }

        String addressName = normalize(address.getPersonal());
        String addressString = normalize(address.getAddress());
        String inputString = str.toLowerCase(Locale.getDefault()).trim();
        if (addressName != null && addressName.contains(inputString)) {
            return true;
        }
        if (addressString != null && addressString.contains(inputString)) {
            return true;
        }

        return false;
    }

    /**
     * Match two addresses such that either the first name contains
     * the second name or the email addresses are equal. All matches
     * are case insensitive.
     *
     * @param address1 The first address.
     * @param address2 The second address.
     * @return Whether a match was found.
     */
    public boolean sameAddress(InternetAddress address1, InternetAddress address2) {
        if (address1 == null || address2 == null) {
            return false;
        }

        String addressName1 = normalize(address1.getPersonal());
        String addressString1 = normalize(address1.getAddress());
        String addressName2 = normalize(address2.getPersonal());
        String addressString2 = normalize(address2.getAddress());
        if (addressName1 != null && addressName2 != null) {
            if (addressName1.contains(addressName2)) {
                Log.i(AccountScanThread.tag, "name matches");
                return true;
            }
        }
        if (addressString1 != null && addressString2 != null) {
            if (addressString1.equals(addressString2)) {
                Log.i(AccountScanThread.tag, "address matches");
                return true;
            }
        }

        return false;
    }

    /**
     * Null or empty input becomes null, so callers can skip that comparison. Any other value is
     * lowercased with the default locale and trimmed.
     */
    private String normalize(String str) {
        return TextUtils.isEmpty(str) ? null : str.toLowerCase(Locale.getDefault()).trim();
    }

    /**
     * Determine whether a string is a valid email address by using the mail api.
     *
     * @param addressString The address string to parse.
     * @return The parsed email address, or null if the string is not a valid
     * email address.
     */
    public InternetAddress parseAddress(String addressString) {
        try {
            InternetAddress address = new InternetAddress(addressString);
            address.validate();
            return address;
        } catch (AddressException e) {
            return null;
        }
    }

    /**
     * Returns an empty string only when reading the subject throws. A message without a Subject
     * header yields null from getSubject, and that null is passed through.
     */
    @Override
    public String getSubject() {
        String subject = "";
        try {
            subject = message.getSubject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subject;
    }

    /**
     * Prefers the display name of the first From address and falls back to the bare address when
     * the name is empty. Any exception, such as a message with no From header, leaves the empty
     * string.
     */
    @Override
    public String getSenderAddressText() {
        String senderText = "";

        try {
            Address[] sender = message.getFrom();
            senderText = ((InternetAddress) sender[0]).getPersonal();
            senderText = TextUtils.isEmpty(senderText)
                    ? ((InternetAddress) sender[0]).getAddress()
                    : senderText;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return senderText;
    }

}
