package com.elrino.mycomics.free.helpers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.elrino.mycomics.free.messaging.MessagingInformation;

/**
 * Reads a picked contact's phone numbers or email addresses, and sends text messages.
 */
public class MessagingHelper {

    /**
     * Every phone number of the contact at contactUri (a ContactsContract.Contacts uri ending in
     * the contact id, as a pick on Contacts.CONTENT_URI returns it), keyed by its type label and
     * the number, e.g. "Mobile 555-0100".
     */
    public static MessagingInformation extractSMSContactInformation(ContentResolver contentResolver, Uri contactUri) {
        return extractContactInformation(contentResolver, contactUri, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false);
    }

    /**
     * Every email address of the contact at contactUri, keyed by its type label and the address,
     * e.g. "Home jo@example.com".
     */
    public static MessagingInformation extractEmailContactInformation(ContentResolver contentResolver, Uri contactUri) {
        return extractContactInformation(contentResolver, contactUri, ContactsContract.CommonDataKinds.Email.CONTENT_URI, true);
    }

    private static MessagingInformation extractContactInformation(ContentResolver contentResolver, Uri contactUri, Uri dataUri, boolean email) {
        MessagingInformation messagingInformation = new MessagingInformation();

        // Numbers and addresses share the data columns: the value, its type and its own label.
        Cursor data = contentResolver.query(
                dataUri,
                new String[]{
                        ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA2,
                        ContactsContract.Data.DATA3},
                ContactsContract.Data.CONTACT_ID + " = ?",
                new String[]{String.valueOf(ContentUris.parseId(contactUri))},
                null);

        if (data != null) {
            while (data.moveToNext()) {
                String value = data.getString(0);
                CharSequence typeLabel = email
                        ? ContactsContract.CommonDataKinds.Email.getTypeLabel(Resources.getSystem(), data.getInt(1), data.getString(2))
                        : ContactsContract.CommonDataKinds.Phone.getTypeLabel(Resources.getSystem(), data.getInt(1), data.getString(2));

                messagingInformation.getRecipientValueMap().put(typeLabel + " " + value, value);
            }
            data.close();
        }

        return messagingInformation;
    }

    /**
     * Sends text to number as one SMS; false when the SmsManager refuses it.
     */
    public static boolean sendSMS(String number, String text) {
        try {
            SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
