/*
 * Starts the card game: on create it adjusts the virtual screen size and margins, reads the rating
 * counter, the language choice and the settings from local files, loads that language's strings
 * from a bundled JSON file, and then builds and shows the main menu. Settings live in
 * package-visible fields that other screens read and change, and are written back through
 * saveSettings, saveLanguage and the rate-app helpers. Each of the three local-file loaders falls
 * back to defaults when its file is missing or cannot be parsed. It also picks the store links and
 * the rating message key for the running platform.
 */
package vlad.games;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.CircularIndex;
import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;

public class DurakThrowGame extends Game {
    //---- STATIC ---------------
    private static final String TAG = "__DEBUG__ DurakThrowGame";
    /**
     * Start, show and stop values for the rating counter; the constructor passes them to
     * CircularIndex, and the counter is kept in the rate file.
     */
    private static final int RATE_INIT = 0, RATE_SHOW = 3, RATE_NOTSHOW = -1;
    /**
     * Asset tables chosen by the saved indexes (cardsIndex, shirtsIndex, tablesIndex, skinsIndex,
     * fontColorsIndex); loadSettings rejects a saved index that falls outside its table.
     */
    static final String[] CARDS = {"classic/", "luboch/", "slavic/", "atlasmy/", "russian/", "atlas/", "goldenage/", "rococo/"};
    static final String[] SHIRTS = {"shirt_01.png", "shirt_02.png", "shirt_lub_01.png", "shirt_lub_02.png", "shirt_slavik_01.png", "shirt_paleh_01.png", "shirt_rus_01.png", "shirt_rus_02.png", "shirt_rus_03.png", "shirt_rus_04.png", "shirt_rus_05.png", "shirt_rus_06.png", "shirt_atlas_01.png", "shirt_goldenage_01.png", "shirt_rococo_01.png"};
    static final String[] TABLES = {"table_01.jpg", "table_02.jpg", "table_03.jpg", "table_04.jpg", "table_05.jpg", "table_06.jpg", "table_07.jpg", "table_08.jpg", "table_09.jpg", "table_10.jpg"};
    static final String[] SKINS = {"skin_01.png", "skin_02.png", "skin_03.png", "skin_04.png", "skin_05.png", "skin_06.png", "skin_07.png", "skin_08.png"};
    /**
     * Eight entries, the same count as SKINS.
     */
    static final String[] SKINS_JSON = {"uiskin.json", "uiskin2.json", "uiskin3.json", "uiskin4.json", "uiskin5.json", "uiskin6.json", "uiskin7.json", "uiskin8.json"};
    /**
     * Hex colour strings chosen by fontColorsIndex.
     */
    static final String[] FONTCOLORS = {"00c7e3", "83d5e1", "ff1c00", "ffa398", "00cb38", "6cce87", "ff52d3", "ffb1eb", "ff4748", "2467d4", "87a5d6", "ffd700", "fffe96", "ffffff", "dddddd", "bbbbbb"};
    static final String SAMPLE_CARD = "hj.png";
    /**
     * Local storage file names: the settings file holds one comma list, the language file one
     * isEnglish entry, and the rate file one rateApp block.
     */
    private static final String FILECFG = "settings.txt", LANGCFG = "lang.txt", RATECFG = "rateapp.txt";
    /**
     * Store pages per platform and language; getUriApp, getUriThousand and getUriSolitaires choose
     * among them.
     */
    static final String URI_APP_ANDR_RU = "https://play.google.com/store/apps/details?id=com.example.durakthrow&hl=ru", URI_APP_ANDR_EN = "https://play.google.com/store/apps/details?id=com.example.durakthrow&hl=en";
    static final String URI_THOUSAND_ANDR_RU = "https://play.google.com/store/apps/details?id=com.example.thousand&hl=ru", URI_THOUSAND_ANDR_EN = "https://play.google.com/store/apps/details?id=com.example.thousand&hl=en";
    static final String URI_SOLITAIRES_ANDR_RU = "https://play.google.com/store/apps/details?id=com.example.solitaires&hl=ru", URI_SOLITAIRES_ANDR_EN = "https://play.google.com/store/apps/details?id=com.example.solitaires&hl=en";
    static final String URI_APP_IOS_RU = "https://apps.apple.com/ru/app/id0000000001", URI_APP_IOS_EN = "https://apps.apple.com/app/id0000000001";
    static final String URI_THOUSAND_IOS_RU = "https://apps.apple.com/ru/app/id0000000002", URI_THOUSAND_IOS_EN = "https://apps.apple.com/app/id0000000002";
    static final String URI_SOLITAIRES_IOS_RU = "https://apps.apple.com/ru/app/id0000000003", URI_SOLITAIRES_IOS_EN = "https://apps.apple.com/app/id0000000003";
    /**
     * For this platform both language variants hold the same link, so the getters return the _EN
     * constant in either language.
     */
    static final String URI_APP_HMS_RU = "https://appgallery.huawei.com/app/C000000001", URI_APP_HMS_EN = "https://appgallery.huawei.com/app/C000000001";
    static final String URI_THOUSAND_HMS_RU = "https://appgallery.huawei.com/app/C000000002", URI_THOUSAND_HMS_EN = "https://appgallery.huawei.com/app/C000000002";
    static final String URI_SOLITAIRES_HMS_RU = "https://appgallery.huawei.com/app/C000000003", URI_SOLITAIRES_HMS_EN = "https://appgallery.huawei.com/app/C000000003";

    private final DebugGdx debug;
    final PlatformInterface andrImpl;
    /**
     * Advanced once per launch in create, stopped by notShowRateApp, and saved after every change.
     */
    CircularIndex rateApp;
    private HashMap<String, String> language;
    private final String version;
    private MainMenuScreen scrMainMenu;
    /**
     * Saved as the first five fields of the settings file.
     */
    int cardsIndex, skinsIndex, tablesIndex, shirtsIndex, fontColorsIndex;
    /**
     * isEnglish has its own file; every other flag is saved in the settings file as 1 or 0.
     */
    boolean isEnglish, isShowLoserCards;
    boolean isSound, isMusic, isTakeEqually, isVisibleCompsCards;
    boolean isUnavailCards, isUnavailCardsComputer, isRestCards, isLegendsCards, isNextGameBeginsIncGamer;
    boolean isTapMoveCard, isAutoEndMoveDblTap, isAutoEndMoveBtn, isOnlyManualToHeap, isMoveMoreCardButton;
    boolean isInterfaceButtonsLeft, isInterfaceButtonsLeftMargin, isInterfaceButtonsRight, isDeckOnRight;
    boolean isPassingTrump, isPassingLeftTwoGamers, isPassingFirstTurn;
    /**
     * Field 12 of the settings file; loadSettings turns a stored zero into 5.
     */
    int animationSpeed;

    /**
     * Counts one launch and writes it at once, so the count is kept even if nothing else is saved
     * afterwards.
     */
    private void incrementRateApp() {
        rateApp.inc();
        saveRateApp();
    }

    /**
     * Only builds objects here; the menu screen is constructed now, but its create runs later in
     * create().
     */
    public DurakThrowGame(PlatformInterface andrImpl, String version, boolean isGoogleAndroid) {
        this.version = version;
        this.andrImpl = andrImpl;

        rateApp = new CircularIndex(RATE_INIT, RATE_SHOW, RATE_NOTSHOW);
        scrMainMenu = new MainMenuScreen(this);
        debug = new DebugGdx(false, TAG);
        GameUI.setGoogleAndroid(isGoogleAndroid);
    }

    @Override
    public void create() {
        isEnglish = true;   // default language

        // Must run before GameUI.setScreenSize so that the adjusted size is the one passed on.
        setScreenParams();
        GameUI.setDebug(false);
        ParseUI.setDebug(false);
        MyUI.setDebug(false);
        GameUI.setScreenSize(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
        // Order matters: the rate counter is loaded before incrementRateApp advances and saves it,
        // and the language file is read before loadLanguageContent picks the English or Russian
        // strings.
        loadRateApp();
        loadLanguage();
        loadSettings();
        loadLanguageContent();
        incrementRateApp();
        // Raises the priority of the thread running create, which in libGDX is the render thread.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        scrMainMenu.create();
        setScreen(scrMainMenu);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Folder prefix for language-specific assets.
     */
    String getLanguage() {
        return isEnglish ? "eng/" : "rus/";
    }
    String getLanguageName() {
        return isEnglish ? "EN" : "RU";
    }
    /**
     * Returns a key into the loaded language map rather than text; if no platform matches, the
     * Android key is used.
     */
    String getRateMessage() {
        if (GameUI.isAndroidApp()) return "lbRateMessageAndr";
        else if (GameUI.isIosApp()) return "lbRateMessageIos";
        else if (GameUI.isHuaweiApp()) return "lbRateMessageHms";
        else return "lbRateMessageAndr";
    }
    /**
     * Platforms are checked in the order Android, iOS, HMS; if none matches, a plain site name is
     * returned instead of a store link.
     */
    String getUriApp() {
        if (GameUI.isAndroidApp()) {
            if (isEnglish) return URI_APP_ANDR_EN;
            else return URI_APP_ANDR_RU;
        } else if (GameUI.isIosApp()) {
            if (isEnglish) return URI_APP_IOS_EN;
            else return URI_APP_IOS_RU;
        } else if (GameUI.isHuaweiApp()) {
            return URI_APP_HMS_EN; // both
        } else return "cardgames.example";
    }
    /**
     * Same choice as getUriApp, for the solitaire app.
     */
    String getUriSolitaires() {
        if (GameUI.isAndroidApp()) {
            if (isEnglish) return URI_SOLITAIRES_ANDR_EN;
            else return URI_SOLITAIRES_ANDR_RU;
        } else if (GameUI.isIosApp()) {
            if (isEnglish) return URI_SOLITAIRES_IOS_EN;
            else return URI_SOLITAIRES_IOS_RU;
        } else if (GameUI.isHuaweiApp()) {
            return URI_SOLITAIRES_HMS_EN; // both
        } else return "cardgames.example";
    }
    /**
     * Same choice as getUriApp, for the thousand app.
     */
    String getUriThousand() {
        if (GameUI.isAndroidApp()) {
            if (isEnglish) return URI_THOUSAND_ANDR_EN;
            else return URI_THOUSAND_ANDR_RU;
        } else if (GameUI.isIosApp()) {
            if (isEnglish) return URI_THOUSAND_IOS_EN;
            else return URI_THOUSAND_IOS_RU;
        } else if (GameUI.isHuaweiApp()) {
            return URI_THOUSAND_HMS_EN; // both
        } else return "cardgames.example";
    }
    String getVersion() {
        return version;
    }

    /**
     * Reads the counter from the rateApp block of the rate file. On any failure, such as a missing
     * file on first launch or a block ParseUI cannot parse, it calls initMin and writes the file
     * at once.
     */
    private void loadRateApp() {
        try {
            String text = Gdx.files.local(RATECFG).readString();
            rateApp.set(ParseUI.parseBlockInt(text, "rateApp"));
            debug.write("loadRateApp(), rateApp:%s", rateApp.toString());
        } catch (Exception e) {
            rateApp.initMin();
            saveRateApp();
            debug.write("   loadRateApp(), Exception:%s, rateApp:%s", e.toString(), rateApp.toString());
        }
    }

    /**
     * Saving the stopped state lets later launches see it.
     */
    void notShowRateApp() {
        rateApp.stop();
        saveRateApp();
    }

    private void saveRateApp() {
        // Writes for example "rateApp:[2]" and a newline, and replaces the file because append is
        // false; loadRateApp reads the same block name back.
        Gdx.files.local(RATECFG).writeString(String.format("rateApp:[%s]\n", rateApp.get()), false);
    }

    /**
     * Takes the text between "isEnglish:" and the next ";", and only the exact value "true" means
     * English. If the file cannot be read, the platform interface gives the device language, or
     * English when there is no interface. A file without the pattern leaves isEnglish at the true
     * set in create.
     */
    private void loadLanguage() {
        try {
            String settings = Gdx.files.local(LANGCFG).readString();
            Pattern r = Pattern.compile("isEnglish:(.*?);");
            Matcher m = r.matcher(settings);
            if (m.find()) isEnglish = m.group(1).equals("true");
        } catch (Exception e)
        {
            if (andrImpl != null) isEnglish = andrImpl.isEnglish();
            else isEnglish = true;
            debug.write("   loadLanguage(), Exception:%s, isEnglish:%s", e.toString(), isEnglish);
        }
    }

    /**
     * Writes for example "isEnglish:false;", the form that loadLanguage matches.
     */
    void saveLanguage() {
        Gdx.files.local(LANGCFG).writeString("isEnglish:" + isEnglish + ";", false);
    }

    /**
     * Each child of the "english" or "russian" object becomes a map entry. For an array entry, the
     * first element is the text and the second is stored under the key plus "_scale", so "lbPlay":
     * ["Play", "0.8"] yields lbPlay and lbPlay_scale. Exceptions from parsing or a missing
     * language object reach the caller.
     */
    void loadLanguageContent() {
        language = new HashMap<>();
        // internal reads the bundled read-only assets, not the local storage used for the settings
        // files.
        JsonValue root = new JsonReader().parse(Gdx.files.internal("languages.json"));
        JsonValue json = root.get(isEnglish ? "english" : "russian");
        for (JsonValue line = json.child; line != null; line = line.next) {
            if (line.isArray()) {
                String[] content = line.asStringArray();
                language.put(line.name, content[0]);
                language.put(line.name + "_scale", content[1]);
            } else language.put(line.name, line.asString());
        }
        GameUI.setLanguageHashMap(language);
    }

    /**
     * The settings file is one comma-separated line of 28 integers in the order written by
     * saveSettings: five asset indexes, then flags as 1 or 0, with animationSpeed at position 12.
     * A missing file, a non-number or fewer than 28 fields throws, and setDefaultSettings then
     * overwrites every value already parsed; extra fields are ignored.
     */
    private void loadSettings() {
        try {
            String settings = Gdx.files.local(FILECFG).readString();
            String[] settingsMas = settings.split(",");
            cardsIndex = Integer.parseInt(settingsMas[0]);
            shirtsIndex = Integer.parseInt(settingsMas[1]);
            tablesIndex = Integer.parseInt(settingsMas[2]);
            skinsIndex = Integer.parseInt(settingsMas[3]);
            fontColorsIndex = Integer.parseInt(settingsMas[4]);
            isUnavailCards = Integer.parseInt(settingsMas[5]) == 1;
            isUnavailCardsComputer = Integer.parseInt(settingsMas[6]) == 1;
            isRestCards = Integer.parseInt(settingsMas[7]) == 1;
            isLegendsCards = Integer.parseInt(settingsMas[8]) == 1;
            isTapMoveCard = Integer.parseInt(settingsMas[9]) == 1;
            isAutoEndMoveDblTap = Integer.parseInt(settingsMas[10]) == 1;
            isAutoEndMoveBtn = Integer.parseInt(settingsMas[11]) == 1;
            animationSpeed = Integer.parseInt(settingsMas[12]);
            isOnlyManualToHeap = Integer.parseInt(settingsMas[13]) == 1;
            isSound = Integer.parseInt(settingsMas[14]) == 1;
            isMusic = Integer.parseInt(settingsMas[15]) == 1;
            isTakeEqually = Integer.parseInt(settingsMas[16]) == 1;
            isVisibleCompsCards = Integer.parseInt(settingsMas[17]) == 1;
            isMoveMoreCardButton = Integer.parseInt(settingsMas[18]) == 1;
            isNextGameBeginsIncGamer = Integer.parseInt(settingsMas[19]) == 1;
            isShowLoserCards = Integer.parseInt(settingsMas[20]) == 1;
            isInterfaceButtonsLeft = Integer.parseInt(settingsMas[21]) == 1;
            isInterfaceButtonsLeftMargin = Integer.parseInt(settingsMas[22]) == 1;
            isInterfaceButtonsRight = Integer.parseInt(settingsMas[23]) == 1;
            isDeckOnRight = Integer.parseInt(settingsMas[24]) == 1;
            isPassingTrump = Integer.parseInt(settingsMas[25]) == 1;
            isPassingLeftTwoGamers = Integer.parseInt(settingsMas[26]) == 1;
            isPassingFirstTurn = Integer.parseInt(settingsMas[27]) == 1;
            // Zero is treated as unset and becomes the default speed 5; a negative value is kept.
            if (animationSpeed == 0) animationSpeed = 5;
            // out-of-range indexes throw here and fall back to the defaults
            String card = DurakThrowGame.CARDS[cardsIndex];
            String shirts = DurakThrowGame.SHIRTS[shirtsIndex];
            String tables = DurakThrowGame.TABLES[tablesIndex];
            String skin = DurakThrowGame.SKINS[skinsIndex];
            String color = DurakThrowGame.FONTCOLORS[fontColorsIndex];
        } catch (Exception e) {
            setDefaultSettings();
        }
    }

    /**
     * The field order must match the positions read in loadSettings, so a new setting has to be
     * added in the same place in both, and in setDefaultSettings. The file is overwritten, not
     * appended.
     */
    void saveSettings() {
        Gdx.files.local(FILECFG).writeString(cardsIndex + "," + shirtsIndex + "," + tablesIndex + "," + skinsIndex + "," + fontColorsIndex + "," + (isUnavailCards ? 1 : 0) + "," + (isUnavailCardsComputer ? 1 : 0) + "," + (isRestCards ? 1 : 0) + "," + (isLegendsCards ? 1 : 0) + "," + (isTapMoveCard ? 1 : 0) + "," +
                (isAutoEndMoveDblTap ? 1 : 0) + "," + (isAutoEndMoveBtn ? 1 : 0) + "," + animationSpeed + "," + (isOnlyManualToHeap ? 1 : 0) + "," + (isSound ? 1 : 0) + "," + (isMusic ? 1 : 0) + "," + (isTakeEqually ? 1 : 0) + "," + (isVisibleCompsCards ? 1 : 0) + "," + (isMoveMoreCardButton ? 1 : 0) + "," + (isNextGameBeginsIncGamer ? 1 : 0) + "," + (isShowLoserCards ? 1 : 0) + "," +
                (isInterfaceButtonsLeft ? 1 : 0) + "," + (isInterfaceButtonsLeftMargin ? 1 : 0) + "," + (isInterfaceButtonsRight ? 1 : 0) + "," + (isDeckOnRight ? 1 : 0) + "," + (isPassingTrump ? 1 : 0) + "," + (isPassingLeftTwoGamers ? 1 : 0) + "," + (isPassingFirstTurn ? 1 : 0), false);
    }

    /**
     * Sets all 28 stored settings; the language and the rate counter are left alone.
     */
    private void setDefaultSettings() {
        cardsIndex = 0;
        shirtsIndex = 0;
        tablesIndex = 0;
        skinsIndex = 0;
        fontColorsIndex = 0;
        isSound = true;
        isMusic = true;
        isTakeEqually = false;
        isVisibleCompsCards = true;
        isUnavailCards = false;
        isUnavailCardsComputer = false;
        isRestCards = true;
        isLegendsCards = true;
        isTapMoveCard = true;
        isAutoEndMoveDblTap = false;
        isAutoEndMoveBtn = true;
        isOnlyManualToHeap = false;
        isMoveMoreCardButton = true;
        isNextGameBeginsIncGamer = true;
        isShowLoserCards = true;
        isInterfaceButtonsLeft = true;
        isInterfaceButtonsLeftMargin = false;
        isInterfaceButtonsRight = false;
        isDeckOnRight = false;
        animationSpeed = 5;
        isPassingTrump = true;
        isPassingLeftTwoGamers = true;
        isPassingFirstTurn = true;
    }

    /**
     * Builds a new menu screen but does not show it. The field is reassigned before create runs,
     * so it points at the new screen even if create throws, and that failure is only logged.
     */
    void recreateMainMenu() {
        debug.write("recreateMainMenu()");
        try {
            scrMainMenu = new MainMenuScreen(this);
            scrMainMenu.create();
            debug.write("    recreateMainMenu(), after .create()");
        } catch (Exception e) {
            debug.write("    recreateMainMenu(), Exception:" + e.toString());
        }
    }

    /**
     * The runnable reads scrMainMenu when it runs, not when this is called, so a recreateMainMenu
     * done before then is picked up.
     */
    void showMainMenu() {
        debug.write("showMainMenu()");
        new Thread(() -> Gdx.app.postRunnable(() -> {
            try {
                setScreen(scrMainMenu);
                debug.write("    showMainMenu(), after setScreen");
            } catch (Exception e) {
                debug.write("    showMainMenu(), Exception:" + e.toString());
            }
        })).start();
    }   // the screen is switched on the render thread

    /**
     * Replaces the PlayCards screen size with the result of GameUI.aspectRatioScreen and derives
     * margins from it. Below a width-to-height ratio of 1.8, MARGINX is width × ratio / 100, so
     * 1280×720 (ratio 1.78) gives about 22.8. From 1.8 upward the ratio is squared, so 1560×720
     * (ratio 2.17) gives about 73.2, and iOS multiplies this by a further 1.3. MARGINY is 2% of
     * the height.
     */
    void setScreenParams() {
        Vector2 asr = GameUI.aspectRatioScreen(new Vector2(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT));
        PlayCards.SCREEN_WIDTH  = (int)asr.x;
        PlayCards.SCREEN_HEIGHT = (int)asr.y;
        float SCREEN_ASR = PlayCards.SCREEN_WIDTH / (float)PlayCards.SCREEN_HEIGHT;
        if (SCREEN_ASR >= 1.8f) {
            if (GameUI.isIosApp()) PlayCards.MARGINX = PlayCards.SCREEN_WIDTH * (SCREEN_ASR * SCREEN_ASR * 1.3f / 100);
            else PlayCards.MARGINX = PlayCards.SCREEN_WIDTH * (SCREEN_ASR * SCREEN_ASR / 100);
        } else PlayCards.MARGINX = PlayCards.SCREEN_WIDTH * (SCREEN_ASR / 100);
        PlayCards.MARGINY = PlayCards.SCREEN_HEIGHT * 0.02f;
        debug.write("setScreenParams(), deviceWidth:%s, deviceHeight:%s, SCREEN_WIDTH:%s, SCREEN_HEIGHT:%s, SCREEN_ASR:%s, MARGINX:%s, MARGINY:%s", Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT, SCREEN_ASR, PlayCards.MARGINX, PlayCards.MARGINY);
    }

    @Override
    public void render() {
        super.render();
    }
}
