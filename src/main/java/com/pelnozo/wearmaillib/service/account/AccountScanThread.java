package com.pelnozo.wearmaillib.service.account;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.ews.EwsMessage;
import com.pelnozo.wearmaillib.AppLog;
import com.pelnozo.wearmaillib.mail.MailHelper;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.pelnozo.wearmaillib.service.AlertManager;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Message;

import java.util.Date;
import java.util.LinkedList;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.FolderEvent;
import javax.mail.event.FolderListener;
import javax.mail.event.MessageChangedEvent;
import javax.mail.event.MessageChangedListener;
import javax.mail.event.MessageCountAdapter;
import javax.mail.event.MessageCountEvent;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class AccountScanThread extends Thread {

   private class FolderStateListener implements FolderListener {
     
      @Override 
      public void folderCreated(FolderEvent event) {
         Log.e(tag, "FolderListener::folderCreated(): error folder cretaed");
      }
   
      @Override
      public void folderDeleted(FolderEvent event) {
         Log.w(tag, "FolderListener::folderDeleted(): setting idle to false");
         idle = false;
      }

      @Override
      public void folderRenamed(FolderEvent event) {
         Log.w(tag, "FolderListener::folderRenamed(): setting idle to false");
         idle = false;
      }
   }
   
   private class MessageChangeListener implements MessageChangedListener {

      @Override
      public void messageChanged(MessageChangedEvent event) {
         Log.i(tag, "MessageChangedListener:messageChanged");
      }
   }

   public interface ScanCallback {
      
      void onScanFinished(AccountScanThread scanThread, int accountId, int status);
      
      void onMessageScanned(AccountScanThread scanThread, int accountId, String messageId, int status);
   }

   private class ConnectionStateListener implements ConnectionListener {
   
      @Override
      public void closed(ConnectionEvent event) {
         Log.i(tag, "ConnectionListener::closed(): setting idle to false");
         idle = true;
      }
   
      @Override
      public void disconnected(ConnectionEvent event) {
         Log.i(tag, "ConnectionListener::disconnected(): setting idle to false");
         idle = true;
      }
   
      @Override
      public void opened(ConnectionEvent event) {
         Log.w(tag, "ConnectionListener::opened(): should be open: " + event.getSource());
      }
   }
   
   class MessageCountListener extends MessageCountAdapter {
   
      @Override
      public void messagesAdded(MessageCountEvent event) {
         PowerManager.WakeLock wakeLock = null;
         try {
            if (AccountScanThread.this.wakeLock == null) {
               wakeLock = acquireSecondaryWakeLock();
            }
            
            Message[] messages = event.getMessages(); 
            AppLog.info(tag, "idle -- message count changed = " + messages.length);
   
            for (int i = 0; i < messages.length; i++) {
               try {
                  logSender(messages[i]);
               } catch (Exception ex) {
                  ex.printStackTrace();
               }
            }
   
            scanAllFolders(true);
         } finally {
            releaseSecondaryWakeLock(wakeLock);
         }
      }
   }

   public class AccountKey {

      private int id;
      
      private String name;
   }
   
   public class AccountSettings {

      private String host;
   
      private String userName;
   
      private String password;
      
      private int serverType;
   
      private boolean useTls;
   
      private boolean acceptAllCerts;
   
      private int checkInterval;
      
      private String primaryFolderName;
   
      private String domain;
      
      private String serviceUrl;
      
      private String clientPackageName;
   
      String description;
      
      private int wakeLockMode;
      
      int accountId;      
   }
   
   class SubscriptionObserver implements MailHelper.EwsObserver {

      @Override
      public void onUpdateSubscription(String subscriptionId, String watermark) {
         ContentResolver resolver = context.getContentResolver();
         ContentValues values = new ContentValues();
         values.put("_id", settings.accountId);
         values.put("subscription", subscriptionId);
         values.put("watermark", watermark);
         
         if (!hasEwsState()) {
            Uri uri = resolver.insert(ProviderUris.ewsUri, values);
            if (uri == null) {
               AppLog.error(tag, "insert failed: EWS state");
            }
         } else {
            int count = resolver.update(ProviderUris.ewsUri, values, "_id=?", 
               new String[] { Integer.toString(settings.accountId) });
            if (count <= 0) {
               AppLog.error(tag, "update failed: EWS state");
            }
         }
      }
   }
   
   private static final String logFormat = "from = %s, to = %s, subject = %s, date = %s";

   /** 
    * Tag for logging purposes. 
    */
   static final String tag = AccountScanThread.class.getName();

   private ScanCallback callback;
   
   private volatile long lastActivity;
   
   AccountSettings settings;
   
   private AccountKey accountKey;

   Context context;

   private MailHelper mailHelper;
   
   private MessageCountListener messageCountListener;
   
   private ConnectionStateListener connectionListener;
   
   private FolderStateListener folderListener;
   
   private MessageChangeListener messageChangedListener;
   
   /**
    * Flag used to determine if scan has completed.
    */
   private boolean finished;

   /**
    * Folder being idled on.
    */
   Folder idleFolder;

   private PowerManager.WakeLock wakeLock;

   private ContentValues values;

   private AlertManager notifier;

   private volatile boolean idle;

   SharedPreferences prefs;

   AlertManager.MessageSource alertBuilder;   
   
   /**
    * Constructor for account scan objects.
    * 
    * <p>This method creates an account scan object initialized
    * with some account settings.
    */
   public AccountScanThread(Context context, 
         ContentValues account, int id, String name, Handler handler, 
         ScanCallback callback) {
      super("AccountThread");

      values = new ContentValues();
      
      wakeLock = null;

      finished = false;
            
      settings = new AccountSettings();
      
      accountKey = new AccountKey();
   
      alertBuilder = new MailTriggerMatcher(this);

      lastActivity = SystemClock.elapsedRealtime();

      prefs = PreferenceManager.getDefaultSharedPreferences(context);
      
      this.context = context;

      //
      // build this threads account key
      // 
      
      accountKey.id = id;
      accountKey.name = name;
      
      //
      // decrypt values needed
      //
   
      settings.accountId = account.getAsInteger("_id");
      
      settings.description = account.getAsString("description");
      
      String encryptedUserName = account.getAsString("userName"); 
      try {
         settings.userName = SimpleCrypto.decrypt(context,
            "CRYPTO_KEY_PLACEHOLDER", encryptedUserName);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      
      String encryptedPassword = account.getAsString("password"); 
      try {
         settings.password = SimpleCrypto.decrypt(context,
            "CRYPTO_KEY_PLACEHOLDER", encryptedPassword);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      
      settings.host = account.getAsString("host");
      settings.serverType = account.getAsInteger("serverType");    
      settings.checkInterval = account.getAsInteger("checkInterval");
      
      settings.useTls = account.getAsInteger("use_tls") == 1;
      settings.acceptAllCerts = account.getAsInteger("accept_all_certs") == 1;
      
      settings.primaryFolderName = account.getAsString("primaryFolderName");
      
      settings.domain = account.getAsString("domain");
      settings.serviceUrl = account.getAsString("serviceUrl");
      
      settings.clientPackageName = account.getAsString("clientPackageName");
      
      settings.wakeLockMode = account.getAsInteger("wakelock");
      
      //
      // callback used to notify that scan has finished
      //
      
      this.callback = callback;

      //
      // build our alert manager
      //
      
      notifier = new AlertManager(context, handler, 
            Integer.toString(accountKey.id), accountKey.name, 0);
      notifier.reloadAlerts();      
   }
   
   public long getLastActivity() {
      return lastActivity;
   }
   
   public int getCheckInterval() {
      return settings.checkInterval;
   }

   public String getDescription() {
      return settings.description;
   }

   public int getAccountId() {
      return settings.accountId;
   }

   /**
    * Acquires the wake lock for the scan.
    * 
    * <p>The wake lock is only acquired if the account's wake lock mode
    * and check interval call for it.
    */
   public void scheduleScan() {
      if (wakeLock != null) {
         AppLog.warning(tag, "Warning account already open");
      } else {
         if (AlertUtils.matchesAlertMode(settings.wakeLockMode, settings.checkInterval)) {
            acquireWakeLock(); 
         } else {
            AppLog.debug(tag, "AccountThread: Not acquiring WakeLock");
         }
      }
   }
   
   public void releaseWakeLockQuietly() {
      try {
         releaseWakeLock();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Executes email scan.
    * 
    * <p>This method is invoked as a result of kicking off the scan
    * thread.
    */
   @Override
   @SuppressLint("DefaultLocale")
   public void run() {
      int status = 0;
      AppLog.info(tag, "Starting scan: " + settings.description);
      
      try {
         //
         // create our mail instance
         //

         openConnection();
         
         AppLog.info(tag, "Connected: " + settings.description);
         
         if (settings.serverType != 3) {
      	  	scanAllFolders(false);
      	  	
      	  	AppLog.info(tag, "Completed scan: " + settings.description);
               	  	
      	  	if (settings.checkInterval == -1) {
         	  	AppLog.info(tag, "Idling on: " + settings.description);
            
            try {
               idleOnFolder(settings.primaryFolderName);
            } catch (Exception ex) {
               AppLog.info(tag, "idle problem [" + settings.description + "] ->" + ex.getMessage());
            }
      	  	}
         } else {
        	 scanEws();
         }
      } catch (Throwable thr) {
         String msg = thr.getMessage();
         if (msg != null) {
            AppLog.error(tag, "Exception: " + msg);
            if (msg.toLowerCase().contains("not trusted")) {
               markTrusted();
            }
         } else {
            AppLog.error(tag, "Exception occurred whilst scanning accounts: " + "No further details available");
         }
         status = 1;
         thr.printStackTrace();
      } finally {
         try {
            releaseWakeLockQuietly();
         } catch (Throwable ex) {
            ex.printStackTrace();
         }
         
         if (mailHelper != null) {
            try {
               mailHelper.close(false);
               mailHelper = null;
            } catch (Throwable ex) {
               ex.printStackTrace();
            }
         }
         
         if (notifier != null) {
            try {
               notifier.closeCursor();
               notifier = null;
            } catch (Throwable ex) {
               ex.printStackTrace();
            }
         }      
         
         if (callback != null) {
            callback.onScanFinished(this, settings.accountId, status);
         }
         finished = true;
      }
   }

   private void markTrusted() {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("flag_trust", settings.accountId);
      editor.putString("flag_trust_description", settings.description);
      editor.commit();      
   }
   
   /**
    * Returns true if the scan has completed.
    * 
    * @return true if scan has completed
    */
   public boolean isFinished() {
      return finished;
   }

   public void interruptIdle() {
      idle = true;
      if (settings.checkInterval == -1) {
         //
         // interrupt the idle in a new thread
         //

         Log.i(tag, "starting idle interrupt: " + settings.description);
         IdleFolderCloser closer = new IdleFolderCloser(this);
         Thread thread = new Thread(closer);
         thread.start();
             
      }
   }

   public boolean isIdle() {
   	return idle;
   }
   
   private void openConnection() {
      if (!idle) {
         mailHelper = new MailHelper(settings.host, 
            settings.userName, settings.password, settings.domain,
            settings.serviceUrl);
         
         if (settings.serverType == 3) {
            restoreEwsState();
            mailHelper.setEwsObserver(new SubscriptionObserver());
         }
         
         mailHelper.open(settings.serverType, 
            settings.useTls, settings.acceptAllCerts);
         
         lastActivity = SystemClock.elapsedRealtime();
      }
   }
   
   private void scanAllFolders(boolean idleEvent) {
      
      if (!idle) {
   
         Cursor cursor = null;
         
         try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(ProviderUris.folderUri, null, 
               "account_id=? AND scanned=1", 
               new String[] {Integer.toString(settings.accountId)}, null);
            
            if ((cursor == null) || cursor.isClosed()) {
               Log.w(tag, "no messages to scan: " + settings.description);
               return;
            }
   
            while (cursor.moveToNext()) {
               //
               // determine if scan has been cancelled
               //
   
               if (AlertUtils.isInDoNotDisturb(prefs)) {
                  Log.i(tag, "scall all -- do no disturb set");
                  return;               
               } else if(idle) {
                  Log.i(tag, "scall all -- cancelled");
                  return;   
               }   
               String name = cursor.getString(cursor.getColumnIndex("name"));
               boolean checkMessages = false;
                
               try {
                  checkMessages = name.equals(settings.primaryFolderName) && idleEvent;   
               } catch (Exception ex) {
                  // ignoring
               }
               
               try {
                  Folder folder = mailHelper.getFolder(name);
                  scanFolder(folder, cursor, checkMessages);
               } catch (Exception ex) {
                  AppLog.warning(tag, "Cannot open folder: " + name);
               }
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } else {
         Log.i(tag, "scall all -- cancelled");
      }
   }

   private void prepareFolder(Folder folder) {
      try {
         if (folder.isOpen()) {
            AppLog.error(tag, "folder already open: " + folder.getFullName());
            folder.close(false);
         }
         if (!folder.exists()) {
            AppLog.error(tag, "Folder does not exist: " + folder.getFullName());
         }            
      } catch (Exception ex) {
         AppLog.error(tag, "checkErrors exception: " + ex.getMessage());
      }
   }

   public void scanFolder(Folder folder, Cursor cursor, boolean idleEvent) {
      if (folder == null) {
         Log.w(tag, "scan null folder");      
      } else {
         try {
            
            //
            // open the folder in read-only mode
            // 
            
            prepareFolder(folder);

            
            folder.open(Folder.READ_ONLY);
            if (!folder.isOpen()) {
               AppLog.error(tag, "Error folder not open: " + folder.getFullName());
            } else {
               AppLog.info(tag, 
                  String.format("opened folder [%s]: %s", 
                     settings.description, folder.getFullName()));  
            }
   
            //
            // get the previous message count
            //
   
            int msgCountPrev = cursor.getInt(cursor.getColumnIndex("msg_count"));
            AppLog.info(tag, "prev message count: " + msgCountPrev);
   
            //
            // get the current message count
            //
   
            int msgCountLatest = folder.getMessageCount();
            AppLog.info(tag, "curr message count: " + msgCountLatest);
   
   
            //
            // determine if we should scan for new message
            //
   
            boolean shouldScan = true;
   
            if (msgCountLatest == 0) {
               shouldScan = false;
               
               AppLog.info(tag, "No scan: reason -- server returned no messages");    
            } else if (msgCountPrev == msgCountLatest) {   
               if (prefs.getBoolean("optimize_engine", true) && !idleEvent) {
                  shouldScan = false;
   
                  AppLog.info(tag, "No scan: reason -- message count not changed");          
               } else {
                  if (idleEvent) {
                     AppLog.warning(tag, "Message count not changed: Checking for " +
                        "new messages [idle event]");
                  } else {
                     AppLog.warning(tag, "Message count not changed: Checking for " +
                        "new messages [optimizatons are turned off]");

                  }
               }
            }
   
            //
            // only scan the messages if needed or requested
            //
   
            if (shouldScan) {
   
               //
               // we should scan: update scan state
               //
   
               int scanState = cursor.getInt(cursor.getColumnIndex("scan_state"));
   
               int startIndex = computeStartIndex(msgCountPrev, msgCountLatest, scanState);
   
               Log.i(tag, "start index: " + startIndex);
   
               String uuid = cursor.getString(cursor.getColumnIndex("_id"));
             
               updateScanState(uuid, scanState);
   
               //
               // process the messages from the start index on
               //
   
               processMessages(folder, startIndex, msgCountLatest);
            }
   
            //
            // record the folder count
            //
   
            updateFolderCount(folder.getFullName(), "", Integer.toString(msgCountLatest));
            
         } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.warning(tag, "In Exception: " + ex.getMessage());
         } finally {
            try {
               synchronized (this) {
                  folder.close(false);
               }
   
               AppLog.info(tag, "Closed folder: " + folder.getFullName());
            } catch (MessagingException e) {
               e.printStackTrace();
               AppLog.warning(tag, "Out Exception: " + e.getMessage());
            }
         }
      }
   }

   private void updateScanState(String uuid, int scanState) {
      //
      // mark the folder's scan state as scanned
      //

      if (scanState == 0) {
         ContentResolver resolver = context.getContentResolver();
         ContentValues stateValues = new ContentValues();
         stateValues.put("scan_state", 1);

         int count = resolver.update(ProviderUris.folderUri, stateValues, "_id=?",
            new String[] {uuid});
         if (count != 1) {
            Log.e(tag, "Scan state not updated");
         }

      }
   }

   private void processMessages(Folder folder, int startIndex, int msgCountLatest)
         throws MessagingException {

      //
      // we should scan get the messages
      //

      Message[] messages = folder.getMessages(startIndex, msgCountLatest);

      //
      // now process each of the messages
      //

      Log.i(tag, "message array count: " + messages.length);

      for (Message message : messages) {
         //
         // determine if scan has been cancelled
         //

         if (idle) {
            break;
         } else if (AlertUtils.isInDoNotDisturb(prefs)) {
            Log.i(tag, "scall folder messages -- do no disturb set");
            break;
         } 

         String subject = "";
         String address = "";
         try {
            subject = message.getSubject();
            address = ((InternetAddress) message.getFrom()[0]).getAddress();
         } catch (Exception ex) {
            // ignoring
         }


         if (AppLog.isLogDetails()) {
            Log.i(tag, "Processing message with subject: " + subject);
         }

         //
         // get the message id in such a way that it works with both
         // MIME and the POP classes
         //

         String messageId = "";
         if (message instanceof MimeMessage) {

            //
            // get the message ID for the message
            //

            messageId = ((MimeMessage) message).getMessageID();

            //
            // if this message has no message id, build a replacement
            // from the other message details
            //

            if (TextUtils.isEmpty(messageId)) {
               messageId = buildReplacementMessageId(context, message);
            }

            //
            // if that didn't work then we should ignore this message
            //

            if (TextUtils.isEmpty(messageId)) {
               AppLog.info(tag, "Skipping message with no message ID");
               updateFolderCount(folder.getFullName(), "", Integer
                  .toString(startIndex++));
               continue;
            }

         } else if (message instanceof POP3Message) {
            //
            // get the mesage id with pop
            //

            messageId = ((POP3Message) message).getMessageID();

            //
            // if this message has no message id, build a replacement
            // from the other message details
            //

            if (TextUtils.isEmpty(messageId)) {
               messageId = buildReplacementMessageId(context, message);
            }

            //
            // if that didn't work then we should ignore this message
            //

            if (TextUtils.isEmpty(messageId)) {
               AppLog.info(tag, "Skipping message with no message ID");
               updateFolderCount(folder.getFullName(), "", Integer
                  .toString(startIndex++));
               continue;
            }
         } else {
            //
            // this message isn't POP or MIME we don't know how to deal with it
            //

            AppLog.warning(tag, "message not a mime or pop message");    

            updateFolderCount(folder.getFullName(), "", Integer.toString(startIndex++));
            continue;
         }

         //
         // now that we have a message ID we can check to see if we know 
         // about this message yet. since we are here the message must follow
         // into at least one of the criteria below:
         //
         // 1. This message is read. To deal with this we add this message
         //    to the our known messages table so the next time whenever
         //    they do mark the message as unread we will ignore it.
         //
         //
         // 2. The message is not read. We must determine if we have
         //    already processed this message. We do this by looking up
         //    the message key. If it is not known then we issue a
         //    notification for this message. Otherwise we simply ignore it.
         // 

         // 
         // create a composite key from the folder name, the message id,
         // the sender and the subject
         // 

         String msgKey = createMessageKey(folder.getName(), messageId, address, subject);

         //
         // determines if this message is read or not. if the message
         // is read then we consider the message to be known and we
         // update the known message list
         // 

         Flags flags;
         flags = message.getFlags();
         if (flags != null && flags.contains(Flags.Flag.SEEN)) {

            //
            // the message is read and therefore we don't need to match on it
            //

            AppLog.info(tag, "skipping SEEN message");

            //
            // record the read message as known so it is ignored if it is
            // later marked unread
            //

            if (AppLog.isLogDetails()) {
               Log.i(tag, "SEEN flag set on the server for message with subject: "
                     + subject);
            }
            

            if (!isKnownMessage(msgKey, messageId)) {
               AppLog.debug(tag, "Added SEEN message to ignore table");
            }

            //
            // updated the folder and continue        
            //

            updateFolderCount(folder.getFullName(), "", Integer.toString(startIndex++));
            continue;

         } else if (!isKnownMessage(msgKey, messageId)) {

            // 
            // the message is unread and has never been seen before
            // 
            
            //
            // unless the scan was cancelled, issue a notification
            // 
            
            if (prefs.getBoolean("alerts_enabled", true)) {
               alertBuilder.markProcessed();
               alertBuilder.setMessage(message);
               alertBuilder.setFolder(settings.description);
               alertBuilder.setMessageId(settings.clientPackageName);
               alertBuilder.setStatus(settings.accountId);
               
               //
               // set the sender address
               // 
               
               InternetAddress fromAddress;
               try {
                  fromAddress = (InternetAddress) message.getFrom()[0];
               } catch (Exception ex) {
                  AppLog.error(tag, ex.getMessage());
                  fromAddress = null;
               } 
               
               if (fromAddress != null) {
                  alertBuilder.setChangeKey(fromAddress.getAddress());
               }
               
               if (!idle) {
                  notifier.checkAlerts(alertBuilder);
               } else {
                  AppLog.info(tag, "Not issuing notification: Thread cancelled");
               }
            } else {
               // ignored            
               AppLog.info(tag, "New message, but alerts disabled");
               
               
               Log.i(tag, "scanFolder(): Alerts off");
            }

         } else {
            if (AppLog.isLogDetails()) {
               Log.i(tag, "Message is KWNOWN to eNotify, ignoring: " + subject);
            }
         }

         //
         // dump the message
         //

         dumpMessage(message, true);

         //
         // notify the callback that we scanned a message
         // 
         
         callback.onMessageScanned(this, settings.accountId, messageId, 0);
         lastActivity = SystemClock.elapsedRealtime();
         
         //
         // update the folder count
         //

         updateFolderCount(folder.getFullName(), messageId, Integer
               .toString(startIndex++));
      }
   }

   private static String buildReplacementMessageId(Context context, 
         Message message) {
      AppLog.info(tag, "getRepacementMessageId(): Invalid MIME message: no message ID");

      String sentDate = "";
      try {
         sentDate = message.getSentDate().toString();
         if (TextUtils.isEmpty(sentDate)) {
            AppLog.info(tag, "getRepacementMessageId(): Invalid MIME message: no message ID, " +
                  "no sent date");
         }
      } catch (Exception ex) {
         // ignoring 
      }

      String receivedDate = "";
      try {
         receivedDate = message.getSentDate().toString();
         if (TextUtils.isEmpty(receivedDate)) {
            AppLog.info(tag, "getRepacementMessageId(): Invalid MIME message: no message ID, " +
                  "no received date");    
         }
      } catch (Exception ex) {
         // ignoring
      }      


      String fromAddress = "";
      try {
         fromAddress = ((InternetAddress)message.getFrom()[0]).getAddress();
      } catch (Exception ex) {
         // ignoring 
      }

      String subject = "";
      try {
         subject = message.getSubject();
      } catch (Exception ex) {
         // ignoring 
      }

      //
      // encrypt everything (or as much as we could get to)
      // 
      
      String target = sentDate + receivedDate + fromAddress + subject;
      String replacementId = target;
      try {
         replacementId = SimpleCrypto.encrypt(context, 
            "CRYPTO_KEY_PLACEHOLDER", 
            target);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   
      if (TextUtils.isEmpty(replacementId)) {
         AppLog.info(tag, "getRepacementMessageId(): " +
               "Cannot find any useful information: messsage too dumb to process");
      }

      return replacementId;
   }

   public void idleOnFolder(String folderName) throws Exception {
      

	  if (!idle) {   
	      AppLog.info(tag, String.format("idle [%s] -- folder name: %s", 
	         settings.description, folderName));
	      
	      try {
	         idleFolder = mailHelper.getFolder(folderName);
	         if (idleFolder == null) {
	            Log.w(tag, "cannot idle on folder");
	            throw new Exception("cannot fidle on folder: " + folderName);
	         }
	
	         idleFolder.open(Folder.READ_ONLY);  
	         createListeners();
	         addListeners(idleFolder);
	
	         while (!idle) {
	              if (idleFolder instanceof IMAPFolder) {
		            IMAPFolder folder = (IMAPFolder) idleFolder;
		            folder.idle();
	             } else {
		            AppLog.error(tag, "push email: only imap idle supported");
		            break;
	             }
	         }
	      } finally {
	         try {
	            synchronized (this) {
	               if (idleFolder.isOpen()) {
	                  idleFolder.close(false);
	               }
	            
	               //Remove the listeners from the closed folder
	               removeListeners(idleFolder);
	               idleFolder = null;
	            }
	         } catch (Exception e) {
	            e.printStackTrace();
	            AppLog.info(tag, "idle problem [" + settings.description + "] ->" + e.getMessage());
	         }
	      }
	      Log.i(tag, "idle: done");
      }
   }
   
   public void scanEws() {

      EwsDriver driver = mailHelper.getEwsDriver();
      driver.setListener(new CountListener(this));
      ((MailTriggerMatcher) alertBuilder).settings = driver; // the alert's client: auto-responses go through EWS
      
      if (driver.isConnected()) {
         int count = driver.getUnreadCount();
         AppLog.info(tag, "EWS unread messages: " + count);
         lastActivity = SystemClock.elapsedRealtime();
       
         try { 
            LinkedList <EwsMessage> messages = driver.getNewMessages();
            
            try {
               AppLog.info(tag, "EWS messages returned: " + messages.size());
            } catch (Exception ex) {
               AppLog.warning(tag, "EWS warning no subject");
            }
            
            saveEwsState(driver.subscriptionId, driver.watermark);
            
            try {
               AppLog.debug(tag, "EWS subscriptionID: " + driver.subscriptionId);
               AppLog.debug(tag, "EWS watermark: " + driver.watermark);
            } catch (Exception ex) {
               // ignoring - cosmetic 
            }
   
            for (EwsMessage message : messages) {
               if (prefs.getBoolean("alerts_enabled", true)) {
                  MimeMessage msg = message.getMessage();
                  AppLog.debug(tag, "EWS sccanning message: " + msg.getSubject());
                  alertBuilder.markProcessed();
                  alertBuilder.setMessage(msg);
                  alertBuilder.setFolder(settings.description);
                  alertBuilder.setMessageId(settings.clientPackageName);
                  alertBuilder.setStatus(settings.accountId);
                  String address = ((InternetAddress) msg.getFrom()[0]).getAddress();
                  alertBuilder.setChangeKey(address);
                    
                  //
                  // issue the notification
                  // 
                  
                  notifier.checkAlerts(alertBuilder);
               } else {
                  // ignored            
                  Log.i(tag, "scanFolder(): Alerts off");
               }               

               //
               // notify the callback that we scanned a message
               // 
               
               callback.onMessageScanned(this, settings.accountId, "", 0);
               lastActivity = SystemClock.elapsedRealtime();
            }
         } catch (Throwable ex) {
            AppLog.debug(tag, "aborted EWS scan: " + ex.getMessage());
            ex.printStackTrace();
         }
      } else {
         Log.d("Main Activity", "Account setup invalid.  Either " +
            "server cannot be reached or user/pwd are wrong.");
      }  
   }
   
   private boolean hasEwsState() {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = null;
      try {
         cursor = resolver.query(ProviderUris.ewsUri, null, "_id=?", 
            new String[] { Integer.toString(settings.accountId) }, null);
         if ((cursor != null) && (cursor.getCount() != 0)){
            return true;
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return false;
   }
   
   private boolean restoreEwsState() {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = null;
      
      try {
         cursor = resolver.query(ProviderUris.ewsUri, null, "_id=?", 
            new String[] { Integer.toString(settings.accountId) }, null);
         
         if (cursor == null) {
            return false;
         } 
         
         if (cursor.getCount() == 0) {
            return false;
         }
         
         cursor.moveToFirst();
         
         String subscription = cursor.getString(cursor.getColumnIndex("subscription"));
         String watermark = cursor.getString(cursor.getColumnIndex("watermark"));
         mailHelper.setEwsSessionState(subscription, watermark);
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      
      return true;
   }
   
   private void saveEwsState(String subscription, String watermark) {
      values.clear();
      values.put("subscription", subscription);
      values.put("watermark", watermark);
      
      ContentResolver resolver = context.getContentResolver();
      int count = resolver.update(ProviderUris.ewsUri, values, "_id=?", 
         new String[] { Integer.toString(settings.accountId) });
      
      if (count <= 0) {
         values.put("_id", settings.accountId);
         Uri uri = resolver.insert(ProviderUris.ewsUri, values);
         if (uri == null) {
            Log.e(tag, "insert failed: " + values);
         }
      }
   }
   
   /**
    * Creates an encrypted key from a folder name, a message ID, 
    * a sender address and a subject.
    *  
    * @param folderName the server folder name
    * @param messageId the message ID
    * @param address the sender address
    * @param subject the message subject
    * @return the encrypted key, or null if it could not be created
    */
   public String createMessageKey(String folderName, String messageId, String address, String subject) {
      String sb = "";
      String encryptedKey = null;

      sb += folderName;
      sb += messageId;
      sb += address;
      sb += subject;
      
      try {
         encryptedKey = SimpleCrypto.encrypt(context, 
            "CRYPTO_KEY_PLACEHOLDER", sb.toString());    
      } catch (Exception ex) {
         AppLog.error(tag, "cannot create key: " + ex.getMessage());
      }
      AppLog.debug(tag, "Message Key: " + encryptedKey);
      return encryptedKey;
   }

   private int computeStartIndex(int msgCountPrev, int msgCountLatest,
         int scanState) {
      int startIndex;
      if (msgCountPrev == 0) {

         //
         // this accounnt is fresh: we have never scanned messages so we
         // pick the last 5 messages, or the last 50 if the folder was
         // scanned before
         //

         if (scanState == 0) {
            if (msgCountLatest < 5) {
               startIndex = 1;
            } else {
               startIndex = msgCountLatest - 5;
            }
         } else {
            if (msgCountLatest < 50) {
               startIndex = 1;
            } else {
               startIndex = msgCountLatest - 50;
            }
         }
      } else if (msgCountPrev > msgCountLatest) {

         //
         // we have deleted some messages-- yikes
         //

         if (msgCountLatest > 10) {
            startIndex = msgCountLatest - 10;
         } else {
            startIndex = 1;
         }
      } else {

         //
         // we should only get the number we need since the 
         // previous scan
         //

         startIndex = msgCountPrev - 1;
      }

      //
      // message index starts at 1 not 0
      //

      if (startIndex <= 0)
         startIndex = 1;
      return startIndex;
   }

   public synchronized boolean isKnownMessage(String key, String messageId) {
      ContentResolver resolver = context.getContentResolver();
      Cursor c = null;

      try {
         c = resolver.query(ProviderUris.msgUri, new String[] {}, "_id=?", new String[] {
            key }, null);
         if ((c != null) && (c.getCount() != 0)) {
            return true;
         }

         //
         // otherwise it is a new message: we should record the new message
         //

         recordMessage(Integer.toString(settings.accountId), messageId, key);
      } finally {
         if (c != null) {
            c.close();
         }
      }

      return false;
   }

   private void updateFolderCount(String name, String messageId, String msgCount) {
      ContentResolver resolver = context.getContentResolver();
      values.clear();
      if (!TextUtils.isEmpty(messageId)) {
         values.put("msg_id", messageId);
      }
      values.put("msg_count", msgCount);
      int count = resolver.update(ProviderUris.folderUri, values, 
         "account_id=? AND name=?",
         new String[] { Integer.toString(settings.accountId), name });
      if (count != 1) {
         AppLog.error(tag, "update folder failed");
         Log.e(tag, values.toString());
      }
   }

   private void recordMessage(String accountId, String messageId, String key) {
      ContentResolver resolver = context.getContentResolver();
      values.clear();
      values.put("account_id", accountId);
      values.put("msg_id", messageId);
      values.put("_id", key);
      Uri u = resolver.insert(ProviderUris.msgUri, values);
      if (u == null) {
         AppLog.error(tag, "insert error update new message");

         AppLog.error(tag, "" + values);
      } 

   }
   
   void createListeners() {
      messageCountListener = new MessageCountListener();
      connectionListener = new ConnectionStateListener();
      folderListener = new FolderStateListener();
      messageChangedListener = new MessageChangeListener();
   }
   
   private void addListeners(Folder folder) {
      if (folder != null) {
         createListeners();
         folder.addMessageCountListener(messageCountListener);
         folder.addConnectionListener(connectionListener);
         folder.addFolderListener(folderListener);
         folder.addMessageChangedListener(messageChangedListener);         
      }
   }
   
   final void removeListeners(Folder folder) {
      if (folder != null) {
         folder.removeMessageCountListener(messageCountListener);
         folder.removeConnectionListener(connectionListener);
         folder.removeFolderListener(folderListener);
         folder.removeMessageChangedListener(messageChangedListener);
      }
   }

   private void logSender(Message message) {
      Log.i(tag, "getting from");
      String from = "";
      try {
         from = new InternetAddress(InternetAddress.toString(message.getFrom()))
               .getAddress();
         String to = InternetAddress.toString(message
               .getRecipients(Message.RecipientType.TO));
         String subject = message.getSubject();
         String sentDate = message.getSentDate().toString();
         Log.i(tag, String.format(logFormat, from, to, subject, sentDate));
      } catch (AddressException e) {
         e.printStackTrace();
      } catch (MessagingException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void dumpMessage(Message message, boolean quick) {

      try {

         String from = InternetAddress.toString(message.getFrom());
         if (from != null) {
            System.out.println("From -> : " + from);
         }

         String subject = message.getSubject();
         if (subject != null) {
            System.out.println("Subject -> : " + subject);
         }

         if (!quick) {

            String replyTo = InternetAddress.toString(message.getReplyTo());
            if (replyTo != null) {
               System.out.println("Reply-to: " + replyTo);
            }

            String to = InternetAddress.toString(message
                  .getRecipients(Message.RecipientType.TO));
            if (to != null) {
               System.out.println("To: " + to);
            }

            String cc = InternetAddress.toString(message
                  .getRecipients(Message.RecipientType.CC));
            if (cc != null) {
               System.out.println("Cc: " + cc);
            }

            String bcc = InternetAddress.toString(message
                  .getRecipients(Message.RecipientType.BCC));
            if (bcc != null) {
               System.out.println("Bcc: " + bcc);
            }

            Date sentDate = message.getSentDate();
            if (sentDate != null) {
               System.out.println("Sent: " + sentDate);
            }
            Date recievedDate = message.getReceivedDate();
            if (recievedDate != null) {
               System.out.println("Received: " + recievedDate);
            }
         }

      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
   
   private void acquireWakeLock() {
      if (wakeLock != null) {
         try {
            releaseWakeLock();
         } catch (Exception ex) {
            // Ignored
         }
      }
      
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock:" + SystemClock.elapsedRealtime());
      wakeLock.setReferenceCounted(false);
      
      AppLog.debug(tag, "AccountThread: Acquiring WakeLock");
      wakeLock.acquire();
   }

   private void releaseWakeLock() {
      if (wakeLock != null) {
         Log.i(tag, "AccountThread: Releasing WakeLock");
         wakeLock.release();
         wakeLock = null;
      }
   }
   
   private PowerManager.WakeLock acquireSecondaryWakeLock() {
      PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock:" + SystemClock.elapsedRealtime());
      wakeLock.setReferenceCounted(false);      
      AppLog.debug(tag, "AccountThread: Acquiring WakeLock");
      wakeLock.acquire();
      
      return wakeLock;
   }
   
   private void releaseSecondaryWakeLock(PowerManager.WakeLock wakeLock) {
      if (wakeLock != null) {
         Log.d(tag, "AccountThread: Releasing secondary WakeLock");
         wakeLock.release();
      }
   }
}
