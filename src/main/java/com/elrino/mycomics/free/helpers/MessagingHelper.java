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
        MessagingInformation messagingInformation = new MessagingInformation();

        Cursor phones = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{String.valueOf(ContentUris.parseId(contactUri))},
                null);

        if (phones != null) {
            while (phones.moveToNext()) {
                String number = phones.getString(0);
                CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        Resources.getSystem(), phones.getInt(1), phones.getString(2));

                messagingInformation.getRecipientValueMap().put(typeLabel + " " + number, number);
            }
            phones.close();
        }

        return messagingInformation;
    }

    /**
     * Every email address of the contact at contactUri, keyed by its type label and the address,
     * e.g. "Home jo@example.com".
     */
    public static MessagingInformation extractEmailContactInformation(ContentResolver contentResolver, Uri contactUri) {
        MessagingInformation messagingInformation = new MessagingInformation();

        Cursor emails = contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Email.ADDRESS,
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.LABEL},
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{String.valueOf(ContentUris.parseId(contactUri))},
                null);

        if (emails != null) {
            while (emails.moveToNext()) {
                String address = emails.getString(0);
                CharSequence typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                        Resources.getSystem(), emails.getInt(1), emails.getString(2));

                messagingInformation.getRecipientValueMap().put(typeLabel + " " + address, address);
            }
            emails.close();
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
