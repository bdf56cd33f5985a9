/*
 * Holds the server endpoint URLs used for sign-up, log-in, score insertion, record reading, match
 * finding and result checks, plus an image URL for sharing. As interface fields they are
 * implicitly public static final constants.
 */
package com.garrovex.ninjatyping.utils;

public interface Costants {

    /*link server online*/


    String SIGN_IN = "https://ninja-server.example/progetto/ninja_typing/registration.php";
    String INSERT_SCORE_ONLINE = "https://ninja-server.example/progetto/ninja_typing/insert_score_online_game.php";

    String READ_WORLD_RECORDS = "https://ninja-server.example/progetto/ninja_typing/read_top_records.php";

    String LOG_IN = "https://ninja-server.example/progetto/ninja_typing/log_in_user.php";
    String INSERT_TOP_RECORDS = "https://ninja-server.example/progetto/ninja_typing/insert_top_records.php";

    String CHECK_RESULTS_GAMES = "https://ninja-server.example/progetto/ninja_typing/check_result_game.php";
    String FIND_MATCH = "https://ninja-server.example/progetto/ninja_typing/find_match.php";

    String SHARE_ON_FB_IMAGE = "http://ninja-server.example/progetto/ninja_typing/image/test_i.png";

}
