package vlad.games;

/**
 * Platform-specific services the game calls: ads, analytics events, language check, exit and debug
 * mail.
 */
interface PlatformInterface {

    /**
     * Показывает рекламу на весь экран.
     */
    void showInterstitial();
    void prepareInterstitial();

    /**
     * Показывает рекламный баннер.
     */
    void showBanner();
    void prepareBanner();
    void hideBanner();

    boolean isEnglish();

    void sendEventQueue(String title, String type);
    /**
     * Constants used as keys or titles for events passed to sendEventQueue.
     */
    String EVENT_TITLE = "A_title";
    String EVENT_GAMETYPE = "A_game_type";
    String EVENT_ACTION = "A_action";
    String EVENT_SETTINGS = "A_settings";
    String EVENT_LANG = "A_language";

    void quitApp();

    /** Отправляет письмо с отладочной информацией
     * @param result - текст
     */
    void sendDebugEmail(String result);
}
