/*
 * Lets the user pick a carrier from a spinner and dial the USSD code built from it with an
 * ACTION_CALL intent, asking for runtime permissions along the way. onCreate fills the spinner
 * from BL_Word and asks at once, under request code 11, for any of the four permissions not yet
 * granted; onRequestPermissionsResult repeats that request while a denied permission can still be
 * asked for. Each selection rebuilds the USSD field, which send and the permission callbacks read
 * when they dial, so a call uses the carrier selected last. send and the callbacks for codes 2 and
 * 6 form a chain: CALL_PHONE first, then storage, then the call.
 */
package com.landavik.hazhirdictionary;

import BL.BL_Word;

import Models.SimCarrier;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Activation extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
  /**
   * Request code 1 is matched in onRequestPermissionsResult, where a granted first result leads on
   * to a storage request.
   */
  private int MY_PERMISSIONS_REQUEST_SEND = 1;
    private Spinner spinner;

    /**
     * The four permissions that checkAllPermissions checks, filled in onCreate in this order.
     */
    private String[] PERMISSIONS = new String[4];
    /**
     * Rebuilt by each checkAllPermissions call to hold only the permissions still missing.
     */
    private ArrayList<String> REQUIRED_PERMISSIONS = new ArrayList<String>();
    /**
     * Dial string for the selected carrier; it stays null until onItemSelected first runs, and
     * "tel:" + null would build "tel:null".
     */
    String USSD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        PERMISSIONS[0] = Manifest.permission.CALL_PHONE;
        PERMISSIONS[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
        PERMISSIONS[2] = Manifest.permission.SEND_SMS;
        PERMISSIONS[3] = Manifest.permission.READ_PHONE_STATE;

        // The spinner lists the carriers stored in SimCarrier; picking one builds its USSD code.
        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new BL_Word().getSimCarrierNames(getApplicationContext()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Code 11 ties this request to the re-ask loop at the end of onRequestPermissionsResult.
        checkAllPermissions(11);
    }

    /**
     * Dials USSD once CALL_PHONE and storage are granted; a missing one is asked for under code 2
     * or 6, and onRequestPermissionsResult dials when it is granted.
     */
    public void send(View view) {
        // Only one permission is asked for per request, so the chain goes on in
        // onRequestPermissionsResult rather than here.
        if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Activation.this, new String[]{Manifest.permission.CALL_PHONE}, 2);
        } else if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Activation.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
        } else {
            // ACTION_CALL places the call directly without showing the dialer, which is why
            // CALL_PHONE must be granted first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + USSD));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void back(View view) {
        onBackPressed();
    }
    //checks for all permissions
    //sends true if the user has granted all the permissions
    public boolean checkAllPermissions(int code) {
        boolean result = true;
        REQUIRED_PERMISSIONS.clear();
        // Example: if only SEND_SMS and READ_PHONE_STATE are denied, the list ends with those two,
        // result is false and one request carries both.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(Activation.this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                REQUIRED_PERMISSIONS.add(PERMISSIONS[i]);
                result = false;
            }
        }
        String[] arr = new String[REQUIRED_PERMISSIONS.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = REQUIRED_PERMISSIONS.get(i);
        }
        // When everything is granted no request is made, so an empty array is never passed on.
        if(!result) {
            ActivityCompat.requestPermissions(Activation.this, arr, code);
        }
        return result;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        BL_Word blWord=new BL_Word();
        // The carrier is looked up by the name shown at this position, the same names
        // getSimCarrierNames gave the adapter. Example: prefix "*", phone "123" and postfix "#"
        // give "*123" + "" + "%23" = "*123%23"; the postfix needs at least one character, since an
        // empty one makes substring throw.
        SimCarrier simCarrier =blWord.getSimCarriers(this.getApplicationContext(),spinner.getItemAtPosition(position).toString());
        // the last character of the postfix is URI-encoded so it survives in the tel: URI
        USSD = simCarrier.getPrefix() + simCarrier.getPhone() + simCarrier.getPostFix().substring(0, simCarrier.getPostFix().length() - 1) + Uri.encode(simCarrier.getPostFix().substring(simCarrier.getPostFix().length() - 1));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 goes on to a storage request under code 5 only when its first result is a grant.
        if (requestCode == MY_PERMISSIONS_REQUEST_SEND) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Activation.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                }
            }
        } else if (requestCode == 2) {
            // Code 2 follows send's CALL_PHONE request; if storage is still missing it is asked
            // for under code 6, whose branch dials once it is granted.
            if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Activation.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + USSD));
                    startActivity(intent);
                }
            }
        } else if (requestCode == 4) {
            // Code 4 checks storage, then asks for SEND_SMS under code 7, whose branch also dials.
            if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Activation.this, new String[]{Manifest.permission.SEND_SMS}, 7);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + USSD));
                    startActivity(intent);
                }
            }
        } else if (requestCode == 6) {
            // Code 6 ends the chain: send and the code 2 branch ask for storage only after
            // CALL_PHONE is granted, so a grant here is enough to dial.
            if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + USSD));
                startActivity(intent);
            }
        } else if (requestCode == 7) {
            if (ContextCompat.checkSelfPermission(Activation.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + USSD));
                startActivity(intent);
            }
        }
        if (requestCode == 11) {
            // ask again as long as any permission is still denied and may still be asked for
            boolean result = true;
            // A cancelled request delivers an empty grantResults, which leaves result true and
            // ends the loop; shouldShowRequestPermissionRationale turns false once the user opts
            // out of further prompts, which also ends it.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(Activation.this, permissions[i])) {
                    result = false;
                }
            }
            if (!result) {
                checkAllPermissions(11);
            }
        }
    }
}
