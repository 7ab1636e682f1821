/*
 * Holds app-wide settings and session values as static fields of one class: SMS service center
 * numbers for each mobile network, ad counters, the signed-in user's profile fields, the backend
 * base URL, promotional messages, notification ids and keys, and greeting labels. Fields that are
 * not final are shared mutable state for the whole process. Any code can change them, and the
 * changed values are seen everywhere until the process ends.
 */
package evvobex.com.cpsglobal.app;

public class config {

    /**
     * One service center number for each network. ZONG and WARID hold the same value, and JAZZ is
     * written with a 00 prefix instead of +.
     */
    public static String ZONG_SERVICE_CENTER="+9232100006001";
    public static String WARID_SERVICE_CENTER="+9232100006001";
    public static String TELENOR_SERVICE_CENTER="+923455000010";
    public static String UFONE_SERVICE_CENTER="+923330005150";
    public static String JAZZ_SERVICE_CENTER="0092300000042";
    /**
     * Both counters are mutable statics. AD_COUNT starts at 0 and AD_COUNT_SHOW at 5, and their
     * current values are shared by every reader in the process.
     */
    public static int AD_COUNT_SHOW=5;
    public static int AD_COUNT=0;
    /**
     * Empty until some code assigns a SIM, so callers should treat "" as nothing selected.
     */
    public static String SIM_SELECTED="";
    /**
     * Profile fields are all kept as Strings, even numeric ones such as id and sms_limit, so
     * callers must parse them. id starts at "0" and the rest start empty, and none of them outlive
     * the process.
     */
    public static String id="0",uid="",groupid="",sms_limit="",sms_gateway="",country="",state="",phone="",address1="",address2="",postcode="",username="",email="",lname="",fname="",company="",website="",parent="",client_active_in_app="";
    /**
     * Ends with a slash, so endpoint names are appended directly after it. The system property
     * base_url points it at another server, such as the content server stand-in.
     */
    public static String base_url=System.getProperty("base_url", "http://backend.example/api/ApiController/");
    /**
     * final fixes only the array reference; its elements can still be replaced. Entries built with
     * + are single strings that contain embedded newlines.
     */
    public static final String[] quotes_array = {
            "Are you Enjoying Success Secrets? Send us Feedback feedback@app.example (Go to Feedback Option in Settings)",
            "Do You have any suggestions to Improve to App please send your suggestion feedback@app.example (Go to Feedback Option in Settings)\n" +
                    "Share App with Your Friends – May be it will bring a Positive Change",
            "Are You Enjoying Success Secret App, Please rate Us and give your comments, this would help other Readers. Why Don't you Change Someone's Life - Share the App and tell Your Friends",
            "Do You know that you can share or WhatsApp any Article from the Book – Just Click the + Button",
            "Share your Story, If these Books have changed your life send your learning to us feedback@app.example",
            "Buy the Original Book “Raz-e-Hayat” Order Online www.bookshop.example..",
            "Gift a Book to Your Friend, place an Order Online www.bookshop.example.",
            "All Books by Author Maulana Wahiduddin Khan are available at www.bookshop.example",
            "Make a Difference in SomeOne’s Life Share the App “Success Secrets”.",
            "Do you Know you can Make Notes on any Books and Select Quotes from the Book, Select Text and Add.",
            "Watch Video How to use APP – Go to Settings and Click Help.",
            "Share or WhatsApp the Articles from the Book Just Click + while reading Book. ",
            "Let’s Play our Role in Sharing Positive Thoughts with Others.\n" +
                    "Develop a Meaningful Life.\n" +
                    "Discover Your Purpose in Life.",
            "Life is about intellectual development – Let’s Learn and Share.",
            "The Books in the App explains the Ideology based on the “What is the Creator’s Plan for US.",
            "We Believe that our Books explain the Principals based on Laws of Nature.\n" +
                    "of Unleashing Your Potential, Conquering Adversity and Achieving High Goals!",
            "Books and concepts in this APP will explain the comprehensive ideology and practical formulas for not only success but provide you the Peace of Mind.",
            "This app will help you to discover the course of actions in tough situation and provide concepts that always keep you positive no matter what. \n\nRead about the Author www.center.example\n"
    };

    /**
     * The two ids differ, so each kind of notification is posted under its own id, and one does
     * not replace the other through the Android NotificationManager.
     */
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * These are compile-time constant Strings, so Java copies their values into the code that uses
     * them.
     */
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String TOPIC_GLOBAL = "global";
    public static final String SHARED_PREF = "ah_firebase";
    public static final String LOGINPREF = "loginPref";

    /**
     * Unlike the keys above, these labels are not final, so they can be reassigned at runtime.
     */
    public static String GOOD_MORNING="GOOD MORNING";
    public static String GOOD_NIGHT="GOOD NIGHT";
    public static String GOOD_NOON="GOOD NOON";
    public static String GOOD_EVENING="GOOD EVENING";


}
