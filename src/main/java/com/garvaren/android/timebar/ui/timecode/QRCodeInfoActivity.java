/*
 * Shows the QR code information layout through its view binding. LinkMovementMethod lets the user
 * tap the links in the GoPro text view.
 */
package com.garvaren.android.timebar.ui.timecode;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.QrCodeInfoBinding;

public class QRCodeInfoActivity extends AppCompatActivity {

    QrCodeInfoBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = QrCodeInfoBinding.inflate( this.getLayoutInflater() );

        setContentView( binding.getRoot() );

        binding.goProTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
