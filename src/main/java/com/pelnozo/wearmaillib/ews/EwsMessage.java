/*
 * Turns one EWS item XML string into a JavaMail MimeMessage and a set of public fields, using
 * fixed-tag string searches rather than an XML parser. The usable constructor works through the
 * text in a fixed order: item id and change key, body, sender, subject, priority, then the To, Cc
 * and Bcc mailboxes. Each value goes into the public fields, the MimeMessage, or both. A
 * MessagingException from any setter is printed and parsing continues, so a failed step leaves
 * only that part of the message unset. Callers read the fields directly or take the MimeMessage
 * from getMessage.
 */
package com.pelnozo.wearmaillib.ews;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/* Mail Message basic implementation */
public class EwsMessage {
	
    /**
     * Built in the parsing constructor; besides what the public fields hold, it carries the item
     * id and change key, which have no field of their own.
     */
    MimeMessage message;
	
    /**
     * Each call returns a new message bound to the shared default Session, obtained with empty
     * properties and no authenticator.
     */
    public static MimeMessage newMimeMessage() {
    	final Session session = Session.getDefaultInstance(new Properties(), null);
    	final MimeMessage msg = new MimeMessage(session);
    	return msg;
    }	
    
	public Boolean high_priority;	
	public Boolean read;
    /**
     * Set only when a body with a matching BodyType is found; otherwise it stays null, as does
     * body.
     */
    public Boolean body_is_html;
	/**
	 * One HashMap per mailbox with keys Name and Address, ordered To first, then Cc, then Bcc; an
	 * entry does not record which kind it was.
	 */
	public LinkedList recipients;
	/**
	 * Sender as a HashMap with keys Name and Address.
	 */
	public HashMap from;
	public String subject;
	public String body;

    public MimeMessage getMessage(){
        return message;
    }	

    /**
     * Always throws, so an instance can only be made from an XML string.
     */
    public EwsMessage() throws InstantiationException {
        throw new InstantiationException();
    }	
	
	/**
	 * Every tag is found with indexOf, so matches need exactly the prefixes, attribute order and
	 * lack of whitespace written here; most presence checks use > 0, so a tag at index 0 counts as
	 * missing.
	 */
	public EwsMessage(String ews_xml) {
		/* Hardcoded EWS XML message parser */
		
		String mileContent;
		int iPos = -1;
		int jPos = -1;
		
		message = newMimeMessage();
        
		// <t:IsRead>true</t:IsRead>
		if(ews_xml.indexOf("<t:IsRead>true</t:IsRead>") > 0) { read = true;} else { read = false;}
	    
		String HTMLBeginTag = "<t:Body BodyType=\"HTML\">";
		String HTMLEndTag = "</t:Body>";		
		
		String PLAINBeginTag = "<t:Body BodyType=\"Text\">";
		// Without the closing bracket this still finds the same first </t:Body position as the
		// HTML end tag.
		String PLAINEndTag = "</t:Body";	
		
		HashMap mail;
		
        iPos = ews_xml.indexOf("<t:ItemId Id=\"");
        if(iPos>0)
        {
            // Takes everything after Id=" up to the next quote, so Id="abc" gives abc, which is
            // stored as the Content-ID.
            String ItemId = ews_xml.substring(iPos+"<t:ItemId Id=\"".length(),ews_xml.length());
            ItemId = ItemId.substring(0,ItemId.indexOf("\""));

            try {
                message.setContentID(ItemId);
            } catch (MessagingException e1) {
                e1.printStackTrace();
            }

            // Searched from the start of the whole string, so the first ChangeKey attribute
            // anywhere is taken; it is stored in a custom ChangeKey header.
            iPos = ews_xml.indexOf("ChangeKey=\"");
            if(iPos>0) {
                String ChangeKey = ews_xml.substring(iPos+"ChangeKey=\"".length(),ews_xml.length());
                ChangeKey = ChangeKey.substring(0,ChangeKey.indexOf("\""));

                try {
                    message.setHeader("ChangeKey",ChangeKey);
                } catch (MessagingException e1) {
                    e1.printStackTrace();
                }

            }

        }
		
		iPos = ews_xml.indexOf(HTMLBeginTag);
		if(iPos>0) 
		{
			// The end is the first </t:Body> in the string, searched from index 0 rather than from
			// iPos.
			jPos = ews_xml.indexOf(HTMLEndTag);
			mileContent = ews_xml.substring(iPos+HTMLBeginTag.length(),jPos);		
			body = mileContent;
			body_is_html = true;

            try {
                message.setContent(mileContent,"text/html");
            } catch (MessagingException e) {
                e.printStackTrace();
            }
		}
		
		// Runs after the HTML case, so if both body types appear, the plain text wins for body,
		// body_is_html and the message content.
		iPos = ews_xml.indexOf(PLAINBeginTag);
		if(iPos>0) 
		{
			jPos = ews_xml.indexOf(PLAINEndTag);
			mileContent = ews_xml.substring(iPos+PLAINBeginTag.length(),jPos);		
			body = mileContent;
			body_is_html = false;

            try {
                message.setContent(mileContent,"text/plain");
            } catch (MessagingException e) {
                e.printStackTrace();
            }
		}

		String from_name;
		String from_addr;
		
		// Expects this exact unspaced From sequence, with no presence check as there is for the
		// body. The address is the first EmailAddress after the sender's closing Name tag.
		iPos = ews_xml.indexOf("<t:From><t:Mailbox><t:Name>");
		jPos = ews_xml.indexOf("</t:Name>",iPos);
		from_name = ews_xml.substring(iPos + "<t:From><t:Mailbox><t:Name>".length(),jPos);
		from_addr = ews_xml.substring(
			ews_xml.indexOf("<t:EmailAddress>",jPos) + "<t:EmailAddress>".length(),
			ews_xml.indexOf("</t:EmailAddress>",ews_xml.indexOf("<t:EmailAddress>",jPos))
			);
		mail = new HashMap();
		mail.put("Name", from_name);
		mail.put("Address", from_addr);
		from = mail;

        try {
            // The name is wrapped in quotes and the address in angle brackets; if JavaMail rejects
            // the result, only setFrom is skipped and the from map stays filled.
            InternetAddress ia = new InternetAddress("\""+from_name+"\" <"+from_addr+">");
            message.setFrom(ia);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        // Subject
		iPos = ews_xml.indexOf("<t:Subject>");
		jPos = ews_xml.indexOf("</t:Subject>",iPos);
		// Text between the first Subject tags, also read without a presence check.
		subject = ews_xml.substring(iPos + "<t:Subject>".length(),jPos);

        try {
            message.setSubject(subject);
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        // Priority
        high_priority = false;

        // Only a header value equal to 1, ignoring case, marks the message high priority; any
        // other value leaves it false.
        String X_PriorityTag = "<t:InternetMessageHeader HeaderName=\"X-Priority\">";
        iPos = ews_xml.indexOf(X_PriorityTag);
        if(iPos>0) {
            jPos = ews_xml.indexOf("</t:InternetMessageHeader>",iPos);
            String strX_Priority = ews_xml.substring(iPos+X_PriorityTag.length(),jPos);
            if(strX_Priority.compareToIgnoreCase("1")==0) {
                high_priority = true;
                try {
                    message.setHeader("X-Priority", "1");
                } catch (MessagingException e) {
                    e.printStackTrace();
                }

            }
        }

        // Importance high, in any case, also sets high priority and writes X-Priority 1, so either
        // source is enough.
        iPos = ews_xml.indexOf("<t:Importance>");
        if(iPos>0) {
            jPos = ews_xml.indexOf("</t:Importance>",iPos);
            String refString = "<t:Importance>";
            String strX_Importance = ews_xml.substring(iPos+refString.length(),jPos);
            if(strX_Importance.compareToIgnoreCase("high")==0) {
                high_priority = true;
                try {
                    message.setHeader("X-Priority", "1");
                } catch (MessagingException e) {
                    e.printStackTrace();
                }
            }
        }

		// Recipient(s) TO
		
		LinkedList lkRecipients = new LinkedList();
		
		String strRecipients;
		
		iPos = ews_xml.indexOf("<t:ToRecipients>");
		if(iPos>0) {
			jPos = ews_xml.indexOf("</t:ToRecipients>",iPos);
			// Cuts out only the To section, so the mailbox search below cannot run into Cc or Bcc
			// entries.
			strRecipients = ews_xml.substring(iPos+"<t:ToRecipients>".length(),jPos);
			
			iPos = strRecipients.indexOf("<t:Mailbox>");
			// Uses >= 0 because positions are now inside strRecipients, where the first mailbox
			// sits at index 0. Example: for
			// <t:Mailbox><t:Name>A</t:Name><t:EmailAddress>a@x</t:EmailAddress>…, iPos is 0, the
			// name runs from 19 to jPos 20, the address runs from 45 to 48, and the next mailbox
			// is searched for from 48.
			while(iPos>=0) {
				jPos = strRecipients.indexOf("</t:Name>",strRecipients.indexOf("<t:Name>",iPos));
				
				mail = new HashMap();
				mail.put("Name", strRecipients.substring(
					strRecipients.indexOf("<t:Name>",iPos) + "<t:Name>".length(),
					strRecipients.indexOf("</t:Name>",strRecipients.indexOf("<t:Name>",iPos)
				)));
				mail.put("Address", strRecipients.substring(
					strRecipients.indexOf("<t:EmailAddress>",jPos) + "<t:EmailAddress>".length(),
					strRecipients.indexOf("</t:EmailAddress>",strRecipients.indexOf("<t:EmailAddress>",jPos)
				)));
				lkRecipients.add(mail);
				
				try {
                    InternetAddress to = new InternetAddress("\""+mail.get("Name")+"\" <"+mail.get("Address")+">");
                    message.addRecipient(Message.RecipientType.TO, to);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }

				// continue after the end of this recipient's address
				iPos = strRecipients.indexOf("<t:Mailbox>",
					strRecipients.indexOf("</t:EmailAddress>",strRecipients.indexOf("<t:EmailAddress>",jPos)));
			}
		}
		
        // Recipient(s) CC

		iPos = ews_xml.indexOf("<t:CcRecipients>");
		// Same walk as the To section; entries go to the message as Cc and into the shared list
		// after all To entries.
		if(iPos>0) {
			jPos = ews_xml.indexOf("</t:CcRecipients>",iPos);
			strRecipients = ews_xml.substring(iPos+"<t:CcRecipients>".length(),jPos);
			
			iPos = strRecipients.indexOf("<t:Mailbox>");
			while(iPos>=0) {
				jPos = strRecipients.indexOf("</t:Name>",strRecipients.indexOf("<t:Name>",iPos));

				mail = new HashMap();
				mail.put("Name", strRecipients.substring(
					strRecipients.indexOf("<t:Name>",iPos) + "<t:Name>".length(),
					strRecipients.indexOf("</t:Name>",strRecipients.indexOf("<t:Name>",iPos)
				)));
				mail.put("Address", strRecipients.substring(
					strRecipients.indexOf("<t:EmailAddress>",jPos) + "<t:EmailAddress>".length(),
					strRecipients.indexOf("</t:EmailAddress>",strRecipients.indexOf("<t:EmailAddress>",jPos)
				)));

                try {
                    InternetAddress cc = new InternetAddress("\""+mail.get("Name")+"\" <"+mail.get("Address")+">");
                    message.addRecipient(Message.RecipientType.CC, cc);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }


				lkRecipients.add(mail);
				
				iPos = strRecipients.indexOf("<t:Mailbox>",
					strRecipients.indexOf("</t:EmailAddress>",strRecipients.indexOf("<t:EmailAddress>",jPos)));
			}
		}		

        // Recipient(s) BCC

		iPos = ews_xml.indexOf("<t:BccRecipients>");
		// Bcc mailboxes are parsed the same way and appended last to recipients.
		if(iPos>0) {
			jPos = ews_xml.indexOf("</t:BccRecipients>",iPos);
			strRecipients = ews_xml.substring(iPos+"<t:BccRecipients>".length(),jPos);
			
			iPos = strRecipients.indexOf("<t:Mailbox>");
			while(iPos>=0) {
				jPos = strRecipients.indexOf("</t:Name>",strRecipients.indexOf("<t:Name>",iPos));

				mail = new HashMap();
				mail.put("Name", strRecipients.substring(
					strRecipients.indexOf("<t:Name>",iPos) + "<t:Name>".length(),
					strRecipients.indexOf("</t:Name>",strRecipients.indexOf("<t:Name>",iPos)
				)));
				mail.put("Address", strRecipients.substring(
					strRecipients.indexOf("<t:EmailAddress>",jPos) + "<t:EmailAddress>".length(),
					strRecipients.indexOf("</t:EmailAddress>",strRecipients.indexOf("<t:EmailAddress>",jPos)
				)));

                try {
                    InternetAddress bcc = new InternetAddress("\""+mail.get("Name")+"\" <"+mail.get("Address")+">");
                    message.addRecipient(Message.RecipientType.BCC, bcc);
                } catch (MessagingException e) {
                    e.printStackTrace();
                }


				lkRecipients.add(mail);
				
				iPos = strRecipients.indexOf("<t:Mailbox>",
					strRecipients.indexOf("</t:EmailAddress>",strRecipients.indexOf("<t:EmailAddress>",jPos)));
			}
		}			
	
		// Set even when no recipient section exists, so recipients is then an empty list rather
		// than null.
		recipients = lkRecipients;
	}
	
}
