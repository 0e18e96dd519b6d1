package us.telmemex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import us.telmemex.sdk.Telmemex;

/**
 * The host's part: creates the SDK from settings, starts it on each resume, and shows an ad when
 * the button is clicked. The settings are system properties; the defaults point at the backend
 * stand-in in stubs/.
 */
public class ExampleActivity extends Activity {
    Telmemex sdk;
    Button showButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            sdk = new Telmemex(getApplicationContext(),
                    System.getProperty("telmemex.appId", "example"),
                    System.getProperty("telmemex.server", "https://localhost:8443"),
                    read(System.getProperty("telmemex.certificate", "stubs/backend/server.pem")),
                    read(System.getProperty("telmemex.keyFile", "stubs/backend/aes.key")).trim());
        } catch (IOException e) {
            throw new IllegalStateException("can't read the SDK's settings", e);
        }

        showButton = new Button(this);
        showButton.setText("Show ad");
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdk.showAd();
            }
        });
        setContentView(showButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.start(this);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
