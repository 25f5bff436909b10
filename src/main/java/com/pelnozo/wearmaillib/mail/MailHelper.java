/*
 * Opens a mail connection for one account. The constructor stores the server, user, password,
 * domain and service URL, and open() picks a backend by serverType. Types 1 and 2 build JavaMail
 * properties, create a session with this object as its authenticator, and connect a store;
 * getStore, getFolderList and getFolder then use that store. Type 3 builds an EwsDriver from the
 * service URL and the subscription and watermark set earlier through setEwsSessionState. close()
 * shuts the inbox and the store and logs any failure.
 */
package com.pelnozo.wearmaillib.mail;

import android.util.Log;

import com.pelnozo.wearmaillib.ews.EwsDriver;
import com.sun.mail.util.MailSSLSocketFactory;

import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import junit.framework.Assert;

public class MailHelper extends Authenticator {
  public static final String TAG = MailHelper.class.getName();
  private String mServer;
  private String mUser;
  private String mPassword;
  private String mDomain;
  private String mServiceUrl;
  private String mSubscription;
  private String mWatermark;

  private Session mSession;
  private Store mStore;
  private EwsDriver mEwsDriver;
  private Folder mInbox;
  private Properties mProperties;

  /**
   * Set through setEwsObserver; null until that call.
   */
  EwsObserver mEwsObserver;

  public EwsDriver getEwsDriver() {
    return mEwsDriver;
  }

  /**
   * Callback that receives an EWS subscription and watermark, the same pair that
   * setEwsSessionState stores.
   */
  public interface EwsObserver {
    public void onUpdateSubscription(String subscription, String watermark);
  }

  public void setEwsObserver(EwsObserver ewsObserver) {
    mEwsObserver = ewsObserver;
  }

  public MailHelper(
    String server, 
    String user,
    String password,
    String domain,
    String serviceUrl) {
    mServer = server;
    mUser = user;
    mPassword = password;
    mDomain = domain;
    mServiceUrl = serviceUrl;
  }

  /**
   * Call this before open(3): open reads both values only when it builds the EwsDriver.
   */
  public void setEwsSessionState(
    String subscription,
    String watermark) {
    mSubscription = subscription;
    mWatermark = watermark;
  }

  // serverType: 1 = IMAP, 2 = POP3, 3 = EWS
  public boolean open(int serverType, boolean capable, boolean useSsl) {
    // A new Properties object on each call, so settings from an earlier open do not carry over.
    mProperties = new Properties();
    // The protocol name depends on capable, not on useSsl. For example, type 1 with capable true
    // gives imaps, and with capable false gives imap.
    String protocol = typeToProtocol(serverType, capable);
    if (useSsl) {
      if (serverType == 1) {
        // For SSL IMAP, the socket factory is given by class name, and JavaMail creates it from
        // that name.
        mProperties.setProperty("mail.imaps.socketFactory.class", "com.pelnozo.wearmaillib.mail.MailSslSocketFactory");
      }
      else if (serverType == 2) {
        try {
          MailSSLSocketFactory socketFactory = new MailSSLSocketFactory();
          socketFactory.setTrustAllHosts(true);
          // For SSL POP3, a factory instance is stored under the ssl.socketFactory key instead of
          // a class name.
          mProperties.put("mail.pop3s.ssl.socketFactory", socketFactory);
        }
        catch(GeneralSecurityException e) {
          // open() declares no checked exceptions, so the failure is passed on unchecked
          throw new IllegalStateException(e);
        }
      }
    }

    // Types 1 and 2 share the JavaMail path; they differ only in the protocol string.
    if (serverType == 1 || serverType == 2) {
      mProperties.setProperty("mail.store.protocol", protocol);
      // Each call creates a new session, with this helper as its authenticator.
      mSession = Session.getInstance(mProperties, this);
      try {
        mStore = mSession.getStore(protocol);
        // A failed connect surfaces as an IllegalStateException. open either returns true or
        // throws, so callers must catch the runtime exception.
        mStore.connect(mServer, mUser, mPassword);
      }
      catch(MessagingException e) {
        // open() declares no checked exceptions, so the failure is passed on unchecked
        throw new IllegalStateException(e);
      }
    }
    else if (serverType == 3) {
      // This path connects no JavaMail store, so the store and folder methods have no store from
      // it.
      mEwsDriver = new EwsDriver(mServiceUrl, mDomain, mUser, mPassword, mSubscription, mWatermark, useSsl);
    }
    else {
      Log.e(TAG, "Unsupported servertype: " + serverType);
      Assert.assertTrue(false);
    }
    return true;
  }
  
  public Store getStore() {
    return mStore;
  }

  /**
   * Maps the server type and secure flag to a JavaMail protocol name. Unknown types are logged and
   * then fail the JUnit assertion, which throws AssertionFailedError.
   */
  private String typeToProtocol(int serverType, boolean secure) {
    String protocol;
    switch(serverType) {
      case 1: 
        protocol = secure ? "imaps" : "imap"; break;
      case 2: 
        protocol = secure ? "pop3s" : "pop3"; break;
      case 3: 
        protocol = "ews"; break;
      default : 
        Log.e(TAG, "unsupported protocol"); 
        Assert.assertTrue(false);
        // Assigns protocol on this path, as Java requires before the return.
        protocol = "";
    }
    return protocol;
  }

  public Folder[] getFolderList() throws MessagingException {
    // Lists every folder under the default root; "*" matches all levels. This needs an earlier
    // successful open with type 1 or 2.
    return mStore.getDefaultFolder().list("*");
  }

  public Folder getFolder(String folder) throws MessagingException {
    return mStore.getFolder(folder);
  }
  
  public void close(boolean purge) {
    // Each close step has its own try, so a failure closing the inbox still lets the store close.
    try {
      if (mInbox != null && mInbox.isOpen()) {
        // purge is passed to Folder.close; true expunges messages marked as deleted.
        mInbox.close(purge);
      }
    }
    catch(Exception e) {
      Log.e(getClass().toString(), e.getMessage(), e);
    }
    
    try {
      if (mStore != null) {
        mStore.close();
      }
    }
    catch(Exception e) {
      Log.e(getClass().toString(), e.getMessage(), e);
    }
  }
}
