/*
 * Holds the app's settings and run-time flags as mutable static fields on a class that is never
 * instantiated, so every part of the app reads and writes the same values without passing objects
 * around. Nothing here checks a value's range; each reader applies its own rules. For example,
 * State clamps the season against tileLayers and turns cloudiness into levels with tileRows.
 * LWPInfo builds the folders of downloaded packs from filesPath, so pack paths follow whatever
 * value it has when they are built.
 */
package ru.dorveto.livewallpapers;

/**
 * Settings and run-time flags shared by the whole app. AppPrefs loads the user settings from the
 * default SharedPreferences; the renderer and the state core write the run-time values.
 */
public final class AppSettings {

    // --- Paths and outside requests ---

    /** The app's files folder (set by App). Downloaded packs are unzipped below it. */
    public static String filesPath = "";
    /** When set, every outside request goes to this server instead (see WallpaperUtils.serverUrl). */
    public static String serverBaseUrl = null;

    // --- Screen and scene sizes (scene units) ---

    /** Design size that setApplicationSize fits to the surface. */
    public static int baseWidth = 1080;
    /**
     * The default design frame is 9:16 portrait, 1080 by 1920.
     */
    public static int baseHeight = 1920;
    /** Size of the drawing surface in pixels. */
    public static int surfaceWidth;
    /**
     * Java starts these at 0, so they stay 0 until the surface size is written.
     */
    public static int surfaceHeight;
    /** Visible part of the scene, base size fitted to the surface aspect. */
    public static int viewWidth;
    public static int viewHeight;
    public static boolean fitWidth;
    /** Texture design size and its fit to the surface aspect (the camera of the loading logo). */
    public static int textureWidth = 1080;
    /**
     * By default this equals the base size, so the logo camera uses the same frame as the scene.
     */
    public static int textureHeight = 1920;
    public static int scaledTextureWidth;
    public static int scaledTextureHeight;
    /** Whole scene size and pan values from the scene's config line. */
    public static int worldWidth = 1080;
    public static int worldHeight = 1920;
    /**
     * These start at 0, which means no pan, until a scene's config line sets them.
     */
    public static int panRangeX;
    public static int panRangeY;
    /** Depth at which the tilt parallax stops. */
    public static float parallaxScale = 1f;
    /** Extra fall distance below the screen for rain drops. */
    public static float extraHeight;
    /** Colour tiles of every scene object: time phases x cloud levels x seasons. */
    public static int tileColumns = 4;
    /**
     * With the defaults of 4 x 3 x 4, each object carries 48 colour tiles. State.setClodly spreads
     * cloudiness over tileRows levels, so 3 rows give levels 0, 1 and 2. State.setLWPSeason
     * replaces any season at or above tileLayers with summer.
     */
    public static int tileRows = 3;
    public static int tileLayers = 4;
    /** Number of time-of-day phases of the loaded scene. */
    public static int timingsCount = 4;
    /** Sun angle drawn at the top of the sun's arc. */
    public static float maxSunAngle = 45f;
    /** Area of the rain streaks (the masked reflection band). */
    public static float streakStartX;
    public static float streakStartY;
    public static int streakWidth;
    public static int streakHeight;

    // --- Renderer state ---

    public static String wallpaperName = "";
    public static boolean running;
    public static boolean starting;
    public static boolean isPreviewMode;
    public static boolean needsRedraw;
    public static boolean preparationRequested;
    public static boolean debugMode;
    public static boolean initFlag;
    public static boolean useEncryptedAssets = true;
    public static boolean shadersEnabled = true;
    public static boolean optimizedRendering;
    public static int detailLevel = 2;
    public static boolean smoothFade;
    public static boolean skeletonsEnabled = true;
    public static boolean streaksEnabled = true;
    public static boolean useAltSoundVolume;

    // --- Display settings ---

    public static float fps = 60f;
    public static float brightness = 1f;
    public static float blackout = 0f;
    public static float soundsVolume = 0.5f;
    public static float soundsVolumeLwp = 0.5f;
    public static boolean screenParallax = true;
    public static boolean screenParallaxAlternative;
    public static boolean autoScroll;
    public static float screenParallaxPosition = 0.5f;
    public static float screenMoveSpeed = 30f;
    public static float accelerometrPower = 0.1f;
    public static float accelerometrSpeed = 20f;
    /** 1 = double tap or flick, 2 = three-finger tap opens the detail screen. */
    public static int openSettingsMode = 1;
    /** Forced season, -1 = automatic. */
    public static int season = -1;

    // --- Scene objects ---

    public static boolean objectsSunglare = true;
    /**
     * These are on/off flags, while leaves, fluff and fireflies below are floats that default to
     * 1.
     */
    public static boolean objectsBalloon = true;
    public static boolean objectsRaindrops = true;
    public static boolean objectsBirds = true;
    public static boolean objectsRainbow = true;
    public static boolean objectsSanta = true;
    /** Garland colour mode, -1 = off. */
    public static int objectsGarland = 0;
    public static float objectsLeaves = 1f;
    public static float objectsFluff = 1f;
    public static float objectsFireflies = 1f;

    // --- Weather ---

    /** 0 = METAR + met.no, 1 = Dark Sky, 2 = Weather Underground. */
    public static int weatherSource = 0;
    public static String darkSkyApiKey = "";
    public static String weatherUndergroundApiKey = "";
    /** How long downloaded weather stays valid, and the location refresh interval (ms). */
    public static long weatherUpdateInterval = 1800000L;
    /** How long older forecast states are kept when a new forecast arrives (ms). */
    public static long OLD_STATE_LIFETIME = 3 * 3600000L;
    /** Search radius for the nearest METAR station (m). */
    public static float airportSearchParam = 50000f;
    public static boolean forceUpdate;
    public static boolean ignoreClockOffset;
    public static boolean timeSyncDisabled;
    public static boolean locationEnabled = true;
    public static boolean weatherEnabled = true;
    /** Set while LocationPointsJson saves, so each point's own time zone is written. */
    public static boolean savingLocationPoints;
    /** Manual display values, -1 = automatic. */
    public static float manualDisplaySun = -1f;
    public static float manualDisplayCloud = -1f;
    public static float manualDisplayFog = -1f;
    /** Manual precipitation type, -1 = automatic. */
    public static int precipitationType = -1;
    public static float precipitationIntensity = 0.5f;

    // --- Units and time ---

    /** true = Celsius. */
    public static boolean weatherUnitsTemperature = true;
    /** 0 = m/s, 1 = mph, other = km/h. */
    public static int weatherUnitsSpeed = 0;
    /** 0 = hPa, 1 = mmHg, 2 = inHg, other = mb. */
    public static int weatherUnitsPressure = 0;
    public static boolean use24HourFormat = true;
    public static boolean useDefaultTimezone;

    // --- Notification ---

    public static boolean useNotification;
    /** Darkness of the notification background, -1 = system background. */
    public static float notificationBackground = 0f;

    // --- Licence, ads and app flow ---

    public static boolean licensed = true;
    public static boolean proPurchased;
    public static boolean disabled;
    public static boolean offlineMode;
    public static boolean countingEnabled = true;
    public static boolean tutorialFreeLwp;
    public static boolean tutorialScenes;
    /** A request to open the detail screen is pending (set on the wallpaper tap, cleared by the screen). */
    public static boolean detailActivityOpened;
    public static boolean forceInAppScene;
    /** The detail screen is in front: the scene shows the real weather, not the manual values. */
    public static boolean resumed;
    public static boolean allInfoUpdated;
    public static float progress;
    public static boolean settingsChanged;
    public static boolean rateDialogEnabled = true;
    public static long adInterval;
    public static double adOnCreatePercent;
    public static long adFirstLaunchCount;
    public static long adFrequency;
    public static String defaultLwp = "";

    private AppSettings() {
    }
}
