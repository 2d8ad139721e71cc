package com.torroto.activities.other;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.activities.home.DashboardHomeActivity;

/**
 * Result screen. The "comefrom" extra picks the title, tag line, button label and HTML text.
 */
public class ThankuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, and only on API 21 and above, where Window.setStatusBarColor
        // exists.
        changeStatusBarColor();
        setContentView(R.layout.activity_thanku);
        TextView textView = (TextView) findViewById(R.id.id_title);
        TextView textViewTag = (TextView) findViewById(R.id.id_tag);
        final String comeFrom = getIntent().getStringExtra("comefrom");
        // With no extra it goes to the dashboard and finishes before any view is filled in.
        if (comeFrom == null) {
            startActivity(new Intent(this, DashboardHomeActivity.class));
            finish();
            return;
        }
        Button button = (Button) findViewById(R.id.id_back_button);
        WebView webView = (WebView) findViewById(R.id.id_web_view);
        final String HTML = " %s ";
        String data = null;
        // Any value not listed here keeps data null, so String.format gives " null " and the web
        // view shows that text.
        switch (comeFrom) {
            case "ComeFromReg":
                button.setText("Go to Home");
                textView.setText("Congratulation!");
                textViewTag.setText("You successfully registered to DonorLink");
                data = "<html>\n" +
                        "<body style='font-family: 'Helvetica Neue',Helvetica,Arial,sans-serif;" +
                        "font-size:10px; line-height:14px; color:#4d4d4d'>\n" +
                        "<div style='text-align:justify'>\n" +
                        "We (DonorLink) are committed to respect your privacy and comfort. So we" +
                        " always make sure not to share your details with any third party and disturb you with unnecessary notification." +
                        " We only expect your kind attention towards our sms and notifications if possible which may save a potential life." +
                        "\n</div>\n" +
                        "</body>\n" +
                        "</html>";

                break;
            case "USER_FROM_CONTACT":
                button.setText(" Back ");
                textView.setText("Submitted Successfully!");
                textViewTag.setText("We will contact you soon!");
                data = "<html>\n" +
                        "<body style='font-family: 'Helvetica Neue',Helvetica,Arial,sans-serif;" +
                        "font-size:10px; line-height:14px; color: #4d4d4d'>\n" +
                        "<div style='text-align:justify'>\n" +
                        "We (DonorLink) are committed to respect your privacy and comfort. So we " +
                        "always make sure not to share your details with any third party and disturb you " +
                        "with unnecessary notification. We only expect your kind attention towards our " +
                        "sms and notifications if possible which may save a potential life." +
                        "\n</div>\n" +
                        "</body>\n" +
                        "</html>";
                break;
            case "USER_FROM_AMBASDOR":
                button.setText(" Back ");
                textView.setText("Thanks!");
                textViewTag.setText("For taking a pledge to save life.");
                data = "<html>\n" +
                        "<body style='font-family: 'Helvetica Neue',Helvetica,Arial,sans-serif;" +
                        "font-size: 10px;" +
                        "line-height: 14px;" +
                        "color: #4d4d4d'>\n" +
                        "<div style='text-align:justify'>\n" +
                        "We salute your spirit and hope you will make this small initiative into a Revolution one day." +
                        "\n</div>\n" +
                        "</body>\n" +
                        "</html>";
                break;
        }
        webView.loadDataWithBaseURL(null, String.format(HTML, data), "text/html", "utf-8", null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the registration flow opens the dashboard, and it does so without finishing
                // this screen. Every other source just finishes back to its caller.
                if (comeFrom.equals("ComeFromReg")) {
                    Intent intent = new Intent(ThankuActivity.this, DashboardHomeActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
    }

    private void changeStatusBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorTextPrimary));
        }
    }
}
