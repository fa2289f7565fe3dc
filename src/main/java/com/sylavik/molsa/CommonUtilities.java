package com.sylavik.molsa;

/**
 * Constants shared by the server communication.
 */
public final class CommonUtilities {

    // give your server registration url here
    static final String SERVER_URL = "http://server.example/app/register.php";

    /*
     * giver your web url here (to sent users to your online store/website)
     *
     * */
    static final String WEB_URL = "https://shop.example/";

    static final String XML_URL = "http://server.example/app/xml_notificacions.php";

    /**
     * User key, sent as usu_pk both in the feed query and in the registration POST.
     */
    static final String USU_PK = "679";

    static final String TITOL_NOTIFICACIONS = "GreenShop";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_SENDER_ID";
}
