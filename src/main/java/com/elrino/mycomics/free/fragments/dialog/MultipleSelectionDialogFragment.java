/*
 * Lists identifier/value pairs (such as a label and a phone number or an email address) and sends
 * a prepared message to the value of the row the user taps. onCreateDialog copies the message
 * settings from the arguments into fields, pairs IDENTIFIER_LIST with VALUE_LIST into list items,
 * styles the adapter by message type, and registers the adapter in AdapterManager. A tap dismisses
 * the dialog and, by MESSAGE_TYPE compared without case, sends an SMS through MessagingHelper, an
 * MMS share intent carrying the PNG named by FILENAME, or an email intent through a chooser. Any
 * other message type leaves the adapter's defaults and makes taps do nothing.
 */
package com.elrino.mycomics.free.fragments.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.IdentifierValuePairArrayAdapter;
import com.elrino.mycomics.free.helpers.MessagingHelper;
import com.elrino.mycomics.free.io.ImageIO;
import com.elrino.mycomics.free.io.ImageType;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.model.IdValuePairListItem;

import java.io.File;
import java.util.ArrayList;

public class MultipleSelectionDialogFragment
    extends DialogFragment {
  /**
   * Assigned after the click listener is set, but read only inside it; a row can only be tapped
   * once the created dialog is showing.
   */
  private AlertDialog alertDialog = null;
  private int pageNumber = -1;
  private String title = null;
  private TextView txtViewMultipleSelectionsAvailableMessage = null;
  private IdentifierValuePairArrayAdapter identifierValuePairArrayAdapter = null;
  private ListView listVwIdValuePairs = null;

  /**
   * These four are copied from the arguments in onCreateDialog so the click listener can read them
   * later; messageType must be non-null, since equalsIgnoreCase is called on it.
   */
  private String messageType = null;
  private String messageTitle = null;
  private String message = null;
  private String filename = null;

  public MultipleSelectionDialogFragment() {}

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    LayoutInflater inflater = getActivity().getLayoutInflater();
    Bundle extrasBundle = getArguments();

    this.messageType = extrasBundle.getString("MESSAGE_TYPE");
    this.messageTitle = extrasBundle.getString("MESSAGE_TITLE");
    this.message = extrasBundle.getString("MESSAGE");
    this.filename = extrasBundle.getString("FILENAME");

    // The two lists are matched by index into one row per identifier.
    ArrayList<IdValuePairListItem> list = generateIdentifierValuePairList(extrasBundle.getStringArrayList("IDENTIFIER_LIST"), extrasBundle.getStringArrayList("VALUE_LIST"));

    View view = inflater.inflate(R.layout.dialog_multiple_selection_list, null);

    identifierValuePairArrayAdapter = new IdentifierValuePairArrayAdapter(getContext(), R.layout.list_item_identifier_value_item, list);

    // Phone rows use a larger font with the identifier shown; email rows use a smaller font and
    // show only the value.
    if(messageType.equalsIgnoreCase("SMS") || messageType.equalsIgnoreCase("MMS")) {
      identifierValuePairArrayAdapter.setFontSize(24);
      identifierValuePairArrayAdapter.showIdentifier(true);
    } else if(messageType.equalsIgnoreCase("EMAIL")) {
      identifierValuePairArrayAdapter.setFontSize(16);
      identifierValuePairArrayAdapter.showIdentifier(false);
    }

    // Stored under this name so other code can reach the adapter through AdapterManager.
    AdapterManager.getInstance().addArrayAdapter("IdentifierValuePairArrayAdapter", identifierValuePairArrayAdapter);

    txtViewMultipleSelectionsAvailableMessage = view.findViewById(R.id.lbl_multiple_selections_available_message);
    txtViewMultipleSelectionsAvailableMessage.setText(messageTitle);
    listVwIdValuePairs = view.findViewById(R.id.lstVw_multiple_values);
    listVwIdValuePairs.setAdapter(identifierValuePairArrayAdapter);
    listVwIdValuePairs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // SMS/MMS send the message (with the image, if present) to the selected number;
        // EMAIL sends it to the selected address with the image as attachment.
        if(messageType.equalsIgnoreCase("SMS") || messageType.equalsIgnoreCase("MMS")) {


          String phoneNumber = ((IdValuePairListItem) listVwIdValuePairs.getItemAtPosition(index)).getValue();
          // The dialog closes before the send is tried, so a failure is reported only through the
          // toast.
          alertDialog.dismiss();
          if(messageType.equalsIgnoreCase("SMS")) {

            // MessagingHelper.sendSMS reports success as a boolean, which picks the toast.
            if(MessagingHelper.sendSMS(phoneNumber, message))
              Toast.makeText(getContext(), "Message Sent!", Toast.LENGTH_LONG).show();
            else
              Toast.makeText(getContext(), "Message Failed!", Toast.LENGTH_LONG).show();
          } else if(messageType.equalsIgnoreCase("MMS")) {
            // The attachment is the PNG named by the FILENAME argument; when it is absent the MMS
            // path falls back to a plain SMS below.
            File imageFile = ImageIO.getInstance().getImageFile(getContext(), filename, ImageType.PNG);

            if(imageFile.exists()) {
              try {
                // The file is shared through this FileProvider authority; getUriForFile throws
                // when the file lies outside the provider's configured paths, which the catch
                // below turns into the failure toast.
                Uri imageURI = FileProvider.getUriForFile(getContext(), "com.elrino.mycomics.fileprovider", imageFile);

                Intent mmsIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The number goes in the "address" extra, which messaging apps read as the
                // recipient.
                mmsIntent.putExtra("address", phoneNumber);
                mmsIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                mmsIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageURI);
                mmsIntent.setType("image/png");
                // Without a chooser, a missing handling app throws ActivityNotFoundException, also
                // caught below; startActivity only hands the intent over, so the toast follows the
                // launch and not a delivery.
                startActivity(mmsIntent);
                Toast.makeText(getContext(), "Picture Message Sent!", Toast.LENGTH_LONG).show();
              } catch (Exception e) {
                Toast.makeText(getContext(), "Picture Message Failed!", Toast.LENGTH_LONG).show();
              }
            } else {
              if(MessagingHelper.sendSMS(phoneNumber, message))
                Toast.makeText(getContext(), "Message Sent!", Toast.LENGTH_LONG).show();
              else
                Toast.makeText(getContext(), "Message Failed!", Toast.LENGTH_LONG).show();
            }
          }
        } else if(messageType.equalsIgnoreCase("EMAIL")) {
          String email = ((IdValuePairListItem) listVwIdValuePairs.getItemAtPosition(index)).getValue();
          alertDialog.dismiss();
          File imageFile = ImageIO.getInstance().getImageFile(getContext(), filename, ImageType.PNG);

          if(imageFile.exists()) {
            try {
              Uri uri = FileProvider.getUriForFile(getContext(), "com.elrino.mycomics.fileprovider", imageFile);

              Intent emailIntent = new Intent(Intent.ACTION_SEND);
              // The message/rfc822 type limits the offered apps to those that handle email.
              emailIntent.setType("message/rfc822");
              emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
              emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Comics: Please keep an eye out...!");
              emailIntent.putExtra(Intent.EXTRA_TEXT, message);
              emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
              try {
                // ActivityNotFoundException gets its own message here; other exceptions, such as
                // one from getUriForFile, reach the outer catch.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                Toast.makeText(getContext(), "Email Sent!", Toast.LENGTH_LONG).show();
              } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
              }
            } catch (Exception e) {
              Toast.makeText(getContext(), "Email Failed To Send!", Toast.LENGTH_LONG).show();
            }
          } else {
            // Same email as above without EXTRA_STREAM, used when the image file does not exist.
            try {
              Intent emailIntent = new Intent(Intent.ACTION_SEND);
              emailIntent.setType("message/rfc822");
              emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
              emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Comics: Please keep an eye out...!");
              emailIntent.putExtra(Intent.EXTRA_TEXT, message);
              try {
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
                Toast.makeText(getContext(), "Email Sent!", Toast.LENGTH_LONG).show();
              } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_LONG).show();
              }
            } catch (Exception e) {
              Toast.makeText(getContext(), "Email Failed To Send!", Toast.LENGTH_LONG).show();
            }
          }
        }
      }
    });

    // The builder is made after the list is wired, so the view it wraps already has its adapter
    // and listener.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(view);
    builder.setCancelable(true);
    builder.setCustomTitle(inflater.inflate(R.layout.dialog_multiple_selection_custom_view_title, null));

    alertDialog = builder.create();

    return alertDialog;
  }

  private ArrayList<IdValuePairListItem> generateIdentifierValuePairList(ArrayList<String> identifiers, ArrayList<String> values)
  {
    ArrayList<IdValuePairListItem> output = new ArrayList<>();

    IdValuePairListItem iVPLI = null;
    // The count comes from identifiers, so values must hold at least as many entries; each
    // identifier gets a colon, so "Home" shows as "Home:".
    for(int i = 0; i < identifiers.size(); i++) {
      iVPLI = new IdValuePairListItem(identifiers.get(i) + ":", values.get(i), false);
      output.add(iVPLI);
    }

    return output;
  }

  public String getTitle() {
    return title;
  }
}
