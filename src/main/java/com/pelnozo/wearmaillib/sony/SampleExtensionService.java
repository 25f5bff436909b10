/*
 * Turns incoming add intents into unread events in the accessory host's notification provider and
 * carries out the actions the user later picks on those events. handleAddIntent reads the intent
 * extras, refreshes registration and calls insertNotificationEvent. That method stores the message
 * identity and three command codes from preferences as a JSON string in each event's friend-key
 * column. onViewEvent maps action_1 to action_3 onto 1 to 3 and starts a ViewActionTask thread.
 * The package-level handlers each take that JSON payload, act on the mail or SMS account and
 * finish with a success or failure vibration from AlertUtils.
 */
package com.pelnozo.wearmaillib.sony;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.obtetra.encrypt.SimpleCrypto;
import com.pelnozo.wearmaillib.AlertUtils;
import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.pelnozo.wearmaillib.log.Logger;
import com.pelnozo.wearmaillib.mail.MailHelper;
import com.pelnozo.wearmaillib.provider.ProviderUris;
import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import javax.mail.Flags;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Sony notification extension service. Posts notification events to the
 * accessory and handles the actions triggered on them.
 */
public class SampleExtensionService extends ExtensionService {
	/**
	 * Tag for the Logger calls in the action handlers; the Log calls use their own literal tag
	 * instead.
	 */
	private static final String logTag = SampleExtensionService.class.getName();

    /**
     * Static, so each add intent overwrites it for the whole process: it holds the type of the
     * latest notification, not the type of any one stored event, which keeps its own type in its
     * JSON payload.
     */
    public static int actionType;  // email, sms
    /**
     * True only when the latest add intent carried a replyTo extra, false otherwise.
     */
    public static boolean replyEnabled; // set when the notification carries reply data
	/** Extension Specific Id for the Notification sample. */
	protected static final String EXTENSION_SPECIFIC_ID_SAMPLE_NOTIFICATION = "EXTENSION_SPECIFIC_ID_SAMPLE_NOTIFICATION";

	/** Intent action for adding a notification. */
	public static final String INTENT_ACTION_ADD = "com.pelnozo.wearmail.sony.action.add";
	
	/**
	 * Legacy start callback; it forwards the intent to the same add handling as onStartCommand.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		handleAddIntent(intent);
	}

	/**
	 * Create sample notification service.
	 */
	public SampleExtensionService() {
		super("com.pelnozo.wearmail");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("SampleNotificationExtension", "onCreate");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// The base service sees the intent first, and its return value is passed back unchanged,
		// so restart behaviour is whatever the base chooses.
		int ret = super.onStartCommand(intent, flags, startId);
		handleAddIntent(intent);
		return ret;
	}

	/**
	 * Handle add intent
	 * 
	 * @param intent
	 */
	private void handleAddIntent(final Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Only the add action is handled here; any other action is left to the base service.
			if (action != null && INTENT_ACTION_ADD.equals(action)) {
				Bundle bundle = intent.getExtras();
				String title = bundle.getString("title");
				String body = bundle.getString("message");
				// These default to empty strings when the extra is absent, so the JSON payload
				// still gets the key and the handlers' has() checks pass with an empty value.
				String folder = "";
				String msgId = "";
				String notificationInfoId = "";

				if (bundle.containsKey("folder"))
					folder = bundle.getString("folder");

				if (bundle.containsKey("msgId"))
					msgId = bundle.getString("msgId");

				if (bundle.containsKey("notificationInfoId"))
					notificationInfoId = bundle.getString("notificationInfoId");
								
				// getInt returns 0 when "type" is absent, so an intent without a type is treated
				// as email.
				actionType = bundle.getInt("type"); // email type = 0, sms = 1
								
				String accountId = "";
				String replyTo = "";
				String subject = "";
						
				// The presence of replyTo alone turns on reply mode; accountId and subject are
				// read only in that case and otherwise stay empty. A key that is present but null
				// yields null, and JSONObject.put with null later drops that key from the payload.
				if (bundle.containsKey("replyTo"))
				{	
					SampleExtensionService.replyEnabled = true;
					accountId = bundle.getString("accountId");
					replyTo = bundle.getString("replyTo");
					subject = bundle.getString("subject");									
				}
				else
					SampleExtensionService.replyEnabled = false;
				
				
				// Registration is refreshed before inserting because insertNotificationEvent looks
				// up the source id and drops the event when no source is registered.
				registerOrUpdate(false);

				Log.d("SampleNotificationExtension", "onStart action: INTENT_ACTION_ADD");
				
				insertNotificationEvent(actionType, notificationInfoId, accountId, title, body, folder, msgId, replyTo, subject);
				// Lets the base service decide whether to stop; keepRunningWhenConnected below
				// returns true.
				stopSelfCheck();
			}
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("SampleNotificationExtension", "onDestroy");
	}

	/**
	 * Saves an event to the content provider of the accessory host.
	 */
	private void insertNotificationEvent(final int actionType, final String notificationInfoId, final String accountId, final String title, final String body,
			                             final String folder, final String msgId, final String replyTo, final String subject) {
		// Insert event into content provider
		long time = System.currentTimeMillis();
		// Each event starts unread, is flagged personal and is stamped with the current time.
		ContentValues event = new ContentValues();
		event.put(Notification.EventColumns.READ_STATUS, false);
		event.put(Notification.EventColumns.DISPLAY_NAME, title);
		event.put(Notification.EventColumns.MESSAGE, body);
		event.put(Notification.EventColumns.PERSONAL, 1);
		event.put(Notification.EventColumns.PUBLISHED_TIME, time);
		// -1 means no source exists for this extension id; the event is then only logged and never
		// inserted, and the caller is not told.
		final long eventSourceId = NotificationUtil.getSourceId(this,EXTENSION_SPECIFIC_ID_SAMPLE_NOTIFICATION);
		if (eventSourceId == -1) {
			// No source registered to Live Ware Manager.
			Logger.info("SampleNotificationExtension", "getSourceId failed: Sony extension device connected?");
			return;
		}
		
		event.put(Notification.EventColumns.SOURCE_ID, eventSourceId);
		
		// The payload rides in the friend-key column so the action handlers can recover account,
		// folder, message id and type from the event alone.
		JSONObject data = new JSONObject();
		
		try 
		{
			data.put("notificationInfoId", notificationInfoId);
			data.put("accountId", accountId);
			data.put("replyTo", replyTo);
			data.put("subject", subject);
			
			// 0=email, 1=SMS
			data.put("type", actionType);
			data.put("folder", folder);
			data.put("msgId", msgId);
			
			// custom wear commands
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());			
		    // Command codes are copied into each event at insert time, with defaults 0, 1 and 2.
		    // Later preference changes therefore do not affect events already stored, because
		    // getCommandValue reads from the payload.
		    int command1 = sharedPrefs.getInt("command1", 0);			
			data.put("cmd1", command1);
			int command2 = sharedPrefs.getInt("command2", 1);
			data.put("cmd2", command2);
			int command3 = sharedPrefs.getInt("command3", 2);
			data.put("cmd3", command3);
									
		} 
		catch (JSONException je) 
		{
			// A JSONException leaves a partly filled payload, which is still stored below.
			je.printStackTrace();
		}
		
		event.put(Notification.EventColumns.FRIEND_KEY, data.toString());
		
		// Insert failures are logged and swallowed, so handleAddIntent continues to stopSelfCheck
		// either way.
		try {
			// Insert the event to the Live Ware Manager database
			getContentResolver().insert(Notification.Event.URI, event);
		} catch (IllegalArgumentException e) {
			Log.e("SampleNotificationExtension", "Failed to insert event", e);
		} catch (SecurityException e) {
			Log.e("SampleNotificationExtension",
					"Failed to insert event, is Live Ware Manager installed?", e);
		} catch (SQLException e) {
			Log.e("SampleNotificationExtension", "Failed to insert event", e);
		}
	}

	@Override
	protected void onViewEvent(Intent intent) {
		// Get data from intent.
		String action = intent.getStringExtra(Notification.Intents.EXTRA_ACTION);
		// eventId is -1 when the extra is missing; action strings other than action_1 to action_3
		// are ignored.
		int eventId = intent.getIntExtra(Notification.Intents.EXTRA_EVENT_ID, -1);
		if ("action_1".equals(action)) {
			// Perform action 1 on event with id 'eventId' asynchronously.
			runViewAction(eventId, 1);
		} else if ("action_2".equals(action)) {
			// Perform action 2 on event with id 'eventId' asynchronously.
			runViewAction(eventId, 2);
		} else if ("action_3".equals(action)) {
			// Perform action 3 on event with id 'eventId' asynchronously.
			runViewAction(eventId, 3);
		}
	}

	/**
	 * No refresh work is done; events change only through add intents and the action handlers.
	 */
	@Override
	protected void onRefreshRequest() {
	}

	
	/**
	 * Executes the view action on a background thread.
	 * 
	 * @param eventId
	 *            The event id.
	 * @param action
	 *            The action.
	 */
	private void runViewAction(int eventId, int action) {
		// Every action gets a fresh unpooled thread, so network and provider work runs off the
		// calling thread, and two quick actions can run at the same time.
		ViewActionTask task = new ViewActionTask(this, eventId, action);
		Thread taskThread = new Thread(task);
		taskThread.start();
	}

	/**
	 * Deletes the host event by row id. Exactly one deleted row counts as success; zero rows
	 * vibrates failure.
	 */
	void deleteNotificationEvent(int eventId, JSONObject data) {
		int mDeleted = getContentResolver().delete(Notification.Event.URI,
				"_id=?",
				new String[] { Integer.toString(eventId) });
		
		if (mDeleted == 1) {
			Logger.info(logTag, "Deleted Sony notification: " + eventId);
			AlertUtils.vibrateForSendResult(getApplicationContext(), true);			
		} else {
			Logger.warning(logTag, "Cannot delete Sony notification: " + eventId);
			AlertUtils.vibrateForSendResult(getApplicationContext(), false);
		}		
	}
			
	
	/**
	 * Sends email deletion through AlertUtils. A missing or unparsable type stays 0 and takes the
	 * email path.
	 */
	void deleteMessage(JSONObject data)
    {
        boolean operationResult = false;
        
        int type = 0;
        if (data.has("type"))
    	{
    		try 
    		{
    			type = data.getInt("type");
    		} catch (JSONException e) 
    		{
    			e.printStackTrace();    			
    		}
    	}
        
        // only email support
        if (type == 0)
        {
        	  // email
			  Logger.info(logTag, "Sony: Attempting to delete the mesage");
			
			  try
		      {			
				  String accountId = ""; 
				  String msgId = "";
				  String folder = "";
				 
				 
				  // All three keys are required; if any is missing, nothing is attempted and the
				  // result stays false.
				  if (data.has("accountId") && data.has("folder") && data.has("msgId"))
				  {
					  accountId = data.getString("accountId");				
					  msgId = data.getString("msgId");					
					  folder = data.getString("folder");
											
					  operationResult = AlertUtils.deleteEwsOrImapMessage(getApplicationContext(),
								                                          accountId, folder, msgId);
				  }
		      }
		      catch (JSONException e) 
			  {
				            e.printStackTrace();
			  }
        }
        else if (type == 1)
        {  			        
			  // SMS
			  Logger.info(logTag, "Sony: Delete message not supported for SMS");
        }
        else
        {		
			Logger.info(logTag, "Sony: Delete message not supprted");											
        }
        
        // Vibrates on every path, so SMS and unknown types always report failure.
        AlertUtils.vibrateForSendResult(getApplicationContext(), operationResult);        
    }
			
	
	
	/**
	 * Removes every event this extension owns in the host provider.
	 */
	final void deleteAllNotifications()
    {
		// delete all events
		boolean mDeleted = false;
		int result = NotificationUtil.deleteAllEvents(getApplicationContext());
		
		// Only -1 counts as failure; any other count, including 0 when nothing was stored, is
		// reported as success.
		mDeleted = (result != -1);
		
		if (mDeleted) {
			Logger.info(logTag, "Sony watch: Delete all success: mDeleted");
			AlertUtils.vibrateForSendResult(getApplicationContext(), true);
		} else
		{
			Logger.warning(logTag, "Sony watch: Delete all failed");
			AlertUtils.vibrateForSendResult(getApplicationContext(), false);
		}
		
    }
		
	
	/**
	 * Sets the SEEN flag on the email named by the payload. Non-email types do nothing and vibrate
	 * failure.
	 */
	final void markAsRead(JSONObject data)
	{
		boolean operationResult = false;
		
		// only email support
        int type = 0;
        
        if (data.has("type"))
    	{
    		try 
    		{
    			type = data.getInt("type");
    		} catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    	}
        
        if (type == 0)
        {
			  // email
			  Logger.info(logTag, "Sony: Attempting to mark message as read");			
			  
			  try
		      {			
			      String accountId = ""; 
				  String msgId = "";
				  String folder = "";
				 			 
							  
				  if (data.has("accountId") && data.has("folder") && data.has("msgId"))
				  {
					  accountId = data.getString("accountId");				
					  msgId = data.getString("msgId");					
					  folder = data.getString("folder");
					  
					  Flags flag = new Flags(Flags.Flag.SEEN);
					  
					  operationResult = AlertUtils.setMessageFlags(getApplicationContext(), accountId, folder, msgId, flag);						  
				  }
		      }
		      catch (JSONException e) 
			  {
				  e.printStackTrace();
			  }		  
        }				
        
		AlertUtils.vibrateForSendResult(getApplicationContext(), operationResult);
	}
	
	
	/**
	 * Marks the email high priority by passing an X-Priority header of 1 to
	 * AlertUtils.appendMessageWithHeader; non-email types vibrate failure.
	 */
	final void markAsHighPriority(JSONObject data)
	{
		boolean operationResult = false;
		
		// only email support
        int type = 0;
                
        if (data.has("type"))
    	{
    		try 
    		{
    			type = data.getInt("type");
    		} catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    	}        
        
        if (type == 0)
        {
			  // email
			  Logger.info(logTag, "Sony: Attempting to mark message as read");			
			  
			  try
		      {   				      
				  
			      String accountId = ""; 
				  String msgId = "";
				  String folder = "";
				 			 
							  
				  if (data.has("accountId") && data.has("folder") && data.has("msgId"))
				  {
					  accountId = data.getString("accountId");				
					  msgId = data.getString("msgId");					
					  folder = data.getString("folder");
					  
					  String headerName = "X-Priority";
					  String headerValue = "1";
					  					  
					  operationResult = AlertUtils.appendMessageWithHeader(getApplicationContext(), 
							                                               accountId, folder,
							                                               msgId, headerName, headerValue);	
				  }
		      }
		      catch (JSONException e) 
			  {
				  e.printStackTrace();
			  }		  
        }				
        
		AlertUtils.vibrateForSendResult(getApplicationContext(), operationResult);	
		
	}
	
	
	/**
	 * Archiving is keyed only by notificationInfoId, not by account, folder and message id.
	 */
	final void archiveMessage(JSONObject data)
	{
		boolean mDeleted = false;
                        
        int type = 0;
        if (data.has("type"))
    	{
    		try 
    		{
    			type = data.getInt("type");
    		} catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    	}
        
        String notificationInfoId = null;
        // Without a notificationInfoId nothing is attempted, and the vibration below reports
        // failure.
        if (data.has("notificationInfoId"))
        {
        	try 
        	{
				notificationInfoId = data.getString("notificationInfoId");
			} catch (JSONException e) 
        	{
				e.printStackTrace();
			}                	        		
        						
			if (type == 0)
			{			
				// email only support
				Logger.info(logTag, "Sony: Attempting to archive");				
				
				try 
				{					    
					
					// Any exception from the archive call is caught, so the vibration below still
					// runs.
					mDeleted = AlertUtils.archiveNotificationMessage(getApplicationContext(), notificationInfoId);
				} catch (Exception e) 
				{
					e.printStackTrace();
				}																	
			}
        }        	        
        	
		AlertUtils.vibrateForSendResult(getApplicationContext(), mDeleted);
	}
	
	
	/**
	 * Returns the command code stored for slot 1, 2 or 3; any other index returns 0.
	 */
	final int getCommandValue(int commandIndex, JSONObject data)
	{
		int command = 0;
		
		try 
		{	
			// When the key is missing, slots 1 and 2 fall back to 2 and slot 3 to 0. For example,
			// a payload without cmd2 gives getCommandValue(2, data) = 2. Payloads from
			// insertNotificationEvent normally contain all three keys.
			if (commandIndex == 1)
				command = data.getInt("cmd1");
			else if (commandIndex == 2)
				command = data.getInt("cmd2");
			else if (commandIndex == 3)
				command = data.getInt("cmd3");
			
		} catch (JSONException e) 
		{
			// defaults when the command is missing
			if (commandIndex == 1)
				command = 2;
			else if (commandIndex== 2)
				command = 2;
		}
		
		return command;
	}
	
	
	
	/**
	 * Opens the app that owns the notification: for email, the client package stored on the
	 * account row; for other types, the preferred SMS package.
	 */
	final void launchMailClient(int eventId, int action, JSONObject data)
	{		
		int type = 0;
		if (data.has("type"))
    	{
    		try 
    		{
    			type = data.getInt("type");
    		} catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    	}
		
		if (type == 0)
		{
		
			// Falls back to account "1" when the payload has no accountId.
			String accountId = "1";
			try 
			{
				accountId = data.getString("accountId");
			} catch (JSONException e) 
			{				
				e.printStackTrace();
			}
			
			// determine which email client to open
			Cursor cursor = null;
			String clientPackageName = "";
			try
			{
				// A failed lookup leaves the package name empty and is only printed, so the launch
				// below is still tried.
				cursor = getContentResolver().query(ProviderUris.accountUri, null,
		         		"_id=?", new String[]{accountId}, null);
			
				cursor.moveToFirst();
				
				clientPackageName = cursor.getString(cursor.getColumnIndex("clientPackageName"));
			
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{	
				if (cursor != null)
				{
					cursor.close();
				}
				
			}
			
				// Integer.parseInt throws on a non-numeric accountId; that and any launch failure
				// are only logged.
				try
				{
					//open email client
					AlertUtils.launchEmailApp(getApplicationContext(), Integer.parseInt(accountId), clientPackageName);				
				}
				catch(Exception ex)
				{
					Logger.info(logTag, "cannot launch email client: " + clientPackageName);
				}
		}
		else
		{
			// SMS
			String defaultPackageName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
					                                     .getString("sms_package_name", "");
			
			try
			{				
				AlertUtils.startEmailClient(getApplicationContext(), defaultPackageName);				
			}
			catch(Exception ex)
			{
				Logger.info(logTag, "cannot launch email client: " + defaultPackageName);
			}			
		}
		
		// Vibrates success unconditionally, even when a launch attempt failed.
		AlertUtils.vibrateForSendResult(getApplicationContext(), true); 		
	}
	
	
	
	/**
	 * Any type other than 0 takes the SMS path, so unknown types are answered by SMS.
	 */
	final void replyToMessage(int eventId, int action, JSONObject data)
	{		
		boolean result;
		
		int type = 0;
		if (data.has("type"))
    	{
    		try 
    		{
    			type = data.getInt("type");
    		} catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
    	}
						
		if (type == 0)
			// email
			result = replyToEmail(eventId, action, data);
		else
			// SMS
			result = replyToSms(eventId, action, data);												
		
		 
		AlertUtils.vibrateForSendResult(getApplicationContext(), result);
	}
	
	
	/**
	 * Sends the canned text for the chosen action as an SMS to replyTo and returns false when
	 * there is no text or an exception occurs.
	 */
	private boolean replyToSms(int eventId, int action, JSONObject data)
	{
		boolean result = true;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());		
		String replyTo = "";
		
		try 
		{
			replyTo = data.getString("replyTo");
			
			String message = "";       
	        
	        // Only actions 1 to 3 select a text; any other action leaves it empty and returns
	        // false.
	        if (action == 1)
	        	message = sp.getString("accessory_action1_data", "");
	        else if (action == 2)
	        	message = sp.getString("accessory_action2_data", "");
	        else if (action == 3)
	        	message = sp.getString("accessory_action3_data", "");
	        
	        if (!TextUtils.isEmpty(message))
			{			
	        	// Jsoup reduces the stored text, which may contain HTML, to plain text before
	        	// sending.
	        	String body = Jsoup.parse(message).text();
	        	
	        	AlertUtils.sendSmsMessage(getApplicationContext(), replyTo, body);		        		                             
			}
	        else
	        	result = false;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Logger.error(logTag, "Sony watch cannot reply to sms");
			result = false;    			
		}
			
		return result;
	}
	

	// returns true on success
	private boolean replyToEmail(int eventId, int action, JSONObject data)
	{
		Logger.debug("SampleNotificationExtension", "Sony reply: " + eventId);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
   	     					
		Cursor cursor = null;
		try
		{
			String message = "";
		   	
			String accountId = data.getString("accountId");
			// The stored subject is prefixed, for example "Lunch" becomes "Re: Lunch".
			String subject = "Re: " + data.getString("subject");
			String toAddress = data.getString("replyTo");
		
			cursor = getContentResolver().query(ProviderUris.accountUri, null,
							                    "_id=?", new String[]{accountId}, null);
		
			cursor.moveToFirst();		
		
			// server type 3 = EWS
			int type = cursor.getInt(cursor.getColumnIndex("serverType"));
			
			// Unlike replyToSms, any action other than 1 or 2 uses the action-3 text.
			if (action == 1)
	        	message = sp.getString("accessory_action1_data", "");
	        else if (action == 2)
	        	message = sp.getString("accessory_action2_data", "");
	        else
	        	message = sp.getString("accessory_action3_data", "");
				
			// Server type 3 selects EWS; every other value goes to SMTP.
			if (type == 3)
			{
				// ews
				String ewsHost = cursor.getString(cursor.getColumnIndex("host"));
				
				// decrypt user data
				String ewsUser = cursor.getString(cursor.getColumnIndex("userName"));
				// User name, password and email address are stored encrypted and are decrypted
				// with SimpleCrypto; host, domain and service URL are used as stored.
				ewsUser = SimpleCrypto.decrypt(getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", ewsUser);
			
				String ewsPassword = cursor.getString(cursor.getColumnIndex("password"));
				ewsPassword = SimpleCrypto.decrypt(getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", ewsPassword);
										
				String ewsEmail = cursor.getString(cursor.getColumnIndex("emailAddress"));
				ewsEmail = SimpleCrypto.decrypt(getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", ewsEmail);
				
				String ewsDomain = cursor.getString(cursor.getColumnIndex("domain"));
				String ewsServiceUrl = cursor.getString(cursor.getColumnIndex("serviceUrl"));
				
				MailHelper mailHelper = new MailHelper(ewsHost, ewsUser, ewsPassword, ewsDomain, ewsServiceUrl);
				// The helper must be opened before its EWS driver is fetched and its connection
				// state checked.
				mailHelper.open(3, false, false);
				EwsDriver ewsDriver = mailHelper.getEwsDriver();
				
				// EWS receives plain text, while the SMTP branch sends the stored text unchanged.
				String plainTextMessage = Jsoup.parse(message).text();
				
				if (ewsDriver.isConnected())
				{						
					 AlertUtils.sendEwsMail(ewsDriver, toAddress, subject, plainTextMessage);
					 
					 // History is recorded under the active profile's name, with profile id 1 when
					 // none is set.
					 int activeProfile = sp.getInt("active_profile_id", 1);
					 String profileName = ProviderUris.Profiles.getProfileName(getApplicationContext(), 
	      					                                               Integer.toString(activeProfile));
					 
					 AlertUtils.logHistory(getApplicationContext(), profileName, toAddress, subject, 128, 0);
				}
				else
				{
					Logger.error("SampleNotificationExtension", "EWS: checkAccount failed");
					return false;
				}					
			}
			else
			{
				// SMTP
				int accountType = cursor.getInt(cursor.getColumnIndex("type"));
				int useTls = cursor.getInt(cursor.getColumnIndex("use_tls"));
				// The column holds 1 for TLS; any other value disables it.
				boolean use_tls = (useTls == 1);
				
				String smtp_host = cursor.getString(cursor.getColumnIndex("smtp_host"));
				String smtp_port = cursor.getString(cursor.getColumnIndex("smtp_port"));
				
				// decrypt user data
				String userName = cursor.getString(cursor.getColumnIndex("userName"));
				userName = SimpleCrypto.decrypt(getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", userName);
				
				String password = cursor.getString(cursor.getColumnIndex("password"));
				password = SimpleCrypto.decrypt(getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", password);
				
				String emailAddress = cursor.getString(cursor.getColumnIndex("emailAddress"));
				emailAddress = SimpleCrypto.decrypt(getApplicationContext(), "CRYPTO_KEY_PLACEHOLDER", emailAddress);
				
				// SMTP sending is not checked for connection state beforehand; only an exception
				// makes this method return false.
				AlertUtils.sendSmtpMail(accountType, smtp_host, smtp_port, use_tls, userName, password, emailAddress, toAddress, subject, message);
								
				int activeProfile = sp.getInt("active_profile_id", 1);
				String profileName = ProviderUris.Profiles.getProfileName(getApplicationContext(), 
      					                          Integer.toString(activeProfile));
																							  
				 AlertUtils.logHistory(getApplicationContext(), profileName, toAddress, subject, 128, 0);																					
			}						
		}
		catch (SQLException e1) 
		{	
		   Logger.error("SampleNotificationExtension", e1.getMessage());
		   return false;
		}
		catch (SecurityException e2) 
		{
			Logger.error("SampleNotificationExtension", e2.getMessage());
			return false;
		} 
		catch(IllegalArgumentException ex3)
		{				
			Logger.error("SampleNotificationExtension", ex3.getMessage());							
			return false;
		}
		catch(JSONException ex4)
		{				
			Logger.error("SampleNotificationExtension", ex4.getMessage());							
			return false;
		}
		catch(Exception ex)
		{				
			Logger.error("SampleNotificationExtension", ex.getMessage());							
			return false;
		}
		finally
		{	
			if (cursor != null)
			{
				cursor.close();
			}
			
		}							 	       	
    	
        return true;
	}
	

	/**
	 * The result is passed to the base service and only logged here.
	 */
	@Override
	public void onRegisterResult(boolean result) {
		super.onRegisterResult(result);
		Log.d("SampleNotificationExtension", "onRegisterResult");
	}

	@Override
	protected RegistrationInformation getRegistrationInformation() {
		// Registration details come from ExtensionRegistration, built with this service as its
		// context.
		return new ExtensionRegistration(this);
	}

	@Override
	protected boolean keepRunningWhenConnected() {
		// Returning true keeps the service alive while the accessory is connected, which affects
		// what stopSelfCheck does after each add.
		return true;
	}
}
