/*
 * Shows one title and its text, both received as intent extras, with the text rendered as HTML in
 * a WebView. Newlines in the text become HTML breaks, and the text is placed after the header from
 * Tools.getTagCSS and followed by closing tags. Whether the title ends in Latin letters chooses
 * the CSS variant and, for other titles, sets the Urdu font on the title.
 */
package evvobex.com.cpsglobal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import evvobex.com.cpsglobal.R;
import evvobex.com.cpsglobal.utils.Tools;
import evvobex.com.cpsglobal.utils.UrduTextView;

import java.util.regex.Pattern;

public class TheoryDetailsActivity extends AppCompatActivity {



    WebView webview;
    TextView title;
    /**
     * The $ anchors the match at the end, and find() may start anywhere, so only the trailing
     * characters decide. "Hello" matches, while "Chapter 2" ends in a digit and is treated as not
     * English.
     */
    public static final Pattern VALID_NAME_PATTERN_REGEX =
            Pattern.compile("[a-zA-Z]+$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theory_details);
        String html_string="";
        title=findViewById(R.id.title);
        Intent intent=getIntent();

        title.setText(intent.getStringExtra("title"));
        String description=intent.getStringExtra("details");
        String description_html= description.replaceAll("\n","<br><\\br>");


         webview = findViewById(R.id.webview);
        // titles ending in Latin letters are shown in English, others in Urdu
        boolean isEnglish=isEnglishWord(title.getText().toString());
            if (isEnglish)
            {
                 html_string=  Tools.getTagCSS(false,this)+description_html +"</body></html>";

            }
        else
            {
                html_string=  Tools.getTagCSS(true,this)+description_html+"</body></html>";
                title.setTypeface(UrduTextView.getUrduFont(this));

            }
        // With loadDataWithBaseURL the HTML string is used as given, in UTF-8, rather than
        // percent-encoded as loadData expects.
        webview.loadDataWithBaseURL(null,html_string,"text/html", "utf-8", "about:blank");
    }

       public static boolean isEnglishWord(String word)  {
                      return  VALID_NAME_PATTERN_REGEX.matcher(word).find();
                }

}
