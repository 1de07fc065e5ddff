/*
 * Runs a fingerprint check inside a dialog and, when it succeeds, tells the hosting LockActivity
 * to enter. The check is tied to a newly generated Android Keystore AES key. onCreate builds the
 * cipher and looks up FingerprintManager, onResume starts authentication when a cipher exists, and
 * onPause or the cancel button stops it through the shared CancellationSignal. The cancelled flag
 * is set on cancel and cleared on each new start, so error text is not shown after a cancel.
 * Callers use the static getFingerprintState to check for hardware, a secure lock screen and
 * enrolled fingerprints before showing the dialog.
 */
package com.weldalin.mzcz.mvp.view.common.lock;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.weldalin.mzcz.R;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@TargetApi(23)
public class FingerprintDialog extends DialogFragment {

    /**
     * createCipher uses this one alias both to generate the key and to look it up afterwards.
     */
    private static final String DEFAULT_KEY_ALIAS = "default_key";

    /**
     * Non-null only while a call started by authenticate is active; cancelAuthentication clears
     * it, so a second cancel does nothing.
     */
    private CancellationSignal cancellationSignal;
    private Cipher cipher;
    private FingerprintManager fingerprintManager;
    private TextView errorMsgView;
    private LockActivity lockActivity;
    /**
     * Set by cancelAuthentication and reset by authenticate; only onAuthenticationError reads it.
     */
    private boolean cancelled;

    /**
     * Generates a new AES/CBC/PKCS7 key that requires user authentication and returns a Cipher
     * initialised for encryption with it, which authenticate wraps in a CryptoObject. Any
     * exception along the way returns null, and onCreate and onResume read null as no fingerprint
     * available.
     */
    private Cipher createCipher() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore has to be loaded before use; AndroidKeyStore takes null load parameters.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(DEFAULT_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_ALIAS, null);
            Cipher defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // The key requires user authentication, so this cipher can only be used once the
            // fingerprint prompt has succeeded.
            defaultCipher.init(Cipher.ENCRYPT_MODE, key);
            return defaultCipher;
        } catch (Exception e) {
            return null;
        }
    }

    public static FingerprintDialog newInstance() {
        FingerprintDialog dialog = new FingerprintDialog();
        return dialog;
    }

    /**
     * Called from both onPause and the cancel button. The null check makes the second call a
     * no-op, and setting cancelled stops the error callback that follows a cancel from overwriting
     * the message.
     */
    private void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            cancelled = true;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is cast to LockActivity so success can call enter; any other host activity
        // fails here with ClassCastException.
        lockActivity = (LockActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cipher = createCipher();
        fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        // With no cipher the dialog is closed, and onResume skips authentication because it checks
        // the same field.
        if (cipher == null) { // 获取cipher失败
            dismiss();
        }
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        errorMsgView = view.findViewById(R.id.error_msg);
        TextView cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            cancelAuthentication();
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelAuthentication();
    }

    @Override
    public void onResume() {
        // Each resume starts a new authentication, which pairs with the cancel in onPause, so the
        // sensor listens again after the app returns from the background.
        super.onResume();
        if (cipher != null) {
            authenticate(cipher);
        }
    }

    private void authenticate(Cipher cipher) {
        cancelled = false;
        cancellationSignal = new CancellationSignal();
        // Flags are 0, and a null handler delivers the callbacks on the main looper, so they can
        // update errorMsgView directly.
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                if (!cancelled) {
                    errorMsgView.setText(errString.toString());

                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called when a finger was read but not matched; scanning goes on, so only the
                // message changes.
                errorMsgView.setText("指纹无法识别，请再试一次");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                errorMsgView.setText(helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // enter sets RESULT_OK and finishes the lock screen, which takes this dialog with
                // it.
                if (lockActivity != null) lockActivity.enter();
            }
        }, null);
    }

    /**
     * 指纹状态：0 可用，1 设备不支持，2 未设置锁屏，3 未录入指纹
     */
    public static int getFingerprintState(Context context) {
        // The checks run in order: sensor, secure keyguard, enrolled prints. A device with a
        // sensor and a PIN but no enrolled prints returns 3. Below API 23, or with no sensor, the
        // method returns 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                if (keyguardManager != null && keyguardManager.isKeyguardSecure()) {
                    if (!fingerprintManager.hasEnrolledFingerprints()) {
                        return 3;
                    } else {
                        return 0;
                    }
                } else {
                    return 2;
                }
            }
        }
        return 1;
    }
}
