package com.soltatec.hollybible.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.soltatec.hollybible.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Util class to handle bible json file, in bible version selected by user, reading, saving, ..
 * */
public class BibleUtil {
    public static String SEARCH_KEYWORD = "SEARCH_KEYWORD";
    public static String SEARCH_TARGET_BOOK = "SEARCH_TARGET_BOOK";
    public static String SEARCH_MATCH_BOOK = "SEARCH_MATCH_BOOK";
    public static String SEARCH_MATCH_CHAPTER = "SEARCH_MATCH_CHAPTER";
    public static String SEARCH_MATCH_VERSE = "SEARCH_MATCH_VERSE";
    public static String SEARCH_PRIMARY_PROGRESS = "SEARCH_PRIMARY_PROGRESS";
    public static String SEARCH_SECONDARY_PROGRESS = "SEARCH_SECONDARY_PROGRESS";
    public static String BOOK_NUMBER = "BOOK_NUMBER";
    /**
     * Chapter objects key their number by "c" and their verse list by "v"; verse objects key their
     * number by "n" and their text by "v". VERSE_ARRAY and VERSE_CONTENT share the key "v" and
     * differ only by the level they are read at.
     */
    public static String CHAPTER_NUMBER = "c";
    public static String VERSE_NUMBER = "n";
    public static String VERSE_CONTENT = "v";
    public static String VERSE_TITLE = "t";
    public static String VERSE_ARRAY = "v";
    private static String BIBLE_VERSION = "BIBLE_VERSION";
    private static String BIBLE_PREFERENCES = "BIBLE_PREFERENCES";
    private static String FAVORITES = "FAVORITES";

    /**
     * Method to change locale based on bible version selected by user
     */
    @SuppressWarnings("deprecation") // (createConfigurationContext with locale, requires Android SDK > 16) old way has to be used
    public static Context changeBibleVersion(Context context, String language) {
        Locale locale = new Locale(language);
        Configuration configuration = context.getResources().getConfiguration();
        // setLocale and createConfigurationContext exist from API 17. On those versions a new
        // Context is returned and the one passed in is unchanged, so callers must use the return
        // value. Older versions update the shared resources in place instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);//Creates a new Context object with the resources and theme
        } else {
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
        return context;
    }

    /**
     * Method to find bible version saved in preferences, based on @BIBLE_PREFERENCES preferences
     */
    public static String findBibleVersion(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(BIBLE_PREFERENCES, Context.MODE_PRIVATE);
        // Falls back to "en" when no version has been saved yet.
        return sharedPreferences.getString(BIBLE_VERSION, "en");
    }

    /**
     * Method to save bible version
     */
    public static void saveBibleVersion(Context context, String language) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(BIBLE_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BIBLE_VERSION, language);
        editor.apply();
    }

    /**
     * Method to read file fron raw folder into a json string
     */
    private static String readRawFile(Context context, int book) throws Exception {
        int fileId = findRawFileValue(book);
        InputStream inputStream = context.getResources().openRawResource(fileId);
        InputStreamReader inputreader = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader buffreader = new BufferedReader(inputreader);
        // readLine drops line terminators, so the lines are joined with no newline between them.
        // The builder grows past 5120 characters when needed.
        StringBuilder stringBuilder = new StringBuilder(1024 * 5);// preallocate capacity for 5120 characters
        String line;
        while ((line = buffreader.readLine()) != null) {
            stringBuilder.append(line);
        }
        buffreader.close();
        inputreader.close();
        inputStream.close();
        return stringBuilder.toString();
    }

    /**
     * Method to find value from raw class, based on input book mumber
     */
    private static int findRawFileValue(int book) throws Exception {
        //raw content
        final Field[] fields = R.raw.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // Book resources are named with a two-digit number: book 1 looks for "b01", book 12
            // for "b12". Book 100 would look for "b100".
            if (field.getName().equalsIgnoreCase(String.format(Locale.getDefault(), "b%02d", book))) {
                // R.raw fields are static, so no instance is passed.
                return field.getInt(null);// java.lang.IllegalAccessException
            }
        }
        // Thrown when no resource matches. readBook catches it and returns null.
        throw new Exception();//raise exception if not found
    }

    /**
     * Method to read entire book bible file
     *
     * @return array of chapters
     */
    public static JsonArray readBook(Context context, int book) {
        // Stays null when the resource is missing or unreadable, or when its top-level JSON is not
        // an array.
        JsonArray bookArray = null;
        try {
            String bookContent = readRawFile(context, book);
            JsonParser bookParser = new JsonParser();
            bookArray = bookParser.parse(bookContent).getAsJsonArray();
        } catch (Exception e) {
            Log.e(BibleUtil.class.getSimpleName(), "Error while reading raw bible file", e);
        }
        return bookArray;
    }

    /**
     * Method to read chapter bible file, by reading book, and filtering on chapter
     *
     * @return array of verses
     */
    public static JsonArray readChapter(Context context, int book, int chapter) {
        // The whole book file is read and parsed again on every call. The result is the first
        // chapter whose "c" equals the argument, or null if there is none.
        JsonArray chapterArray = readBook(context, book);
        if (chapterArray != null) {
            for (int i = 0; i < chapterArray.size(); i++) {
                JsonObject chapterObject = chapterArray.get(i).getAsJsonObject();
                if (chapterObject.get(CHAPTER_NUMBER).getAsInt() == chapter) {
                    return chapterObject.get(VERSE_ARRAY).getAsJsonArray();
                }
            }
        }
        return null;
    }

    /**
     * Method to read verse bible file, by reading chapter, and filtering on verse
     *
     * @return verse object
     */
    public static JsonObject readVerse(Context context, int book, int chapter, String verse) {
        JsonArray verseArray = readChapter(context, book, chapter);
        if (verseArray != null) {
            for (int i = 0; i < verseArray.size(); i++) {
                JsonObject verseObject = verseArray.get(i).getAsJsonObject();
                // The verse number is compared as text, so "1" does not match "01". Entries
                // without "n" are skipped.
                if (verseObject.has(VERSE_NUMBER) && verseObject.get(VERSE_NUMBER).getAsString().equals(verse)) {
                    return verseObject;
                }
            }
        }
        return null;
    }

    /**
     * Method to build favorite verse string
     */
    public static String buildFavorite(int book, int chapter, String verse) {
        // For example, book 1, chapter 2, verse "3" gives "1,2,3". Entries are stored joined by
        // ";", so a verse must not contain ";".
        return book + "," + chapter + "," + verse;
    }

    /**
     * Method to find if verse is saved as favorite, for bible version in use
     */
    public static boolean isFavorite(Context context, String favoriteName) {
        // compare whole entries, so that "1,1,1" does not match "1,1,10"
        return Arrays.asList(findFavoritesArray(context)).contains(favoriteName);
    }

    /**
     * Method to find array of favorites, for bible version in use
     */
    public static String[] findFavoritesArray(Context context) {
        if (findFavorites(context) != null) {
            // Returns an empty array when nothing is saved, and a one-element array when only one
            // favorite is saved.
            return findFavorites(context).contains(";") ? findFavorites(context).split(";") : new String[]{findFavorites(context)};
        } else return new String[]{};
    }

    /**
     * Method to find favorite string, for bible version in use
     */
    private static String findFavorites(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(BIBLE_PREFERENCES, Context.MODE_PRIVATE);
        // The key includes the version, for example "FAVORITES_en", so each bible version keeps
        // its own list.
        return sharedPreferences.getString(FAVORITES + "_" + findBibleVersion(context), null);
    }

    /**
     * Method to remove all favorites, for bible version in use
     */
    public static void removeFavorite(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(BIBLE_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing null through the editor removes the key, so later reads return null.
        editor.putString(FAVORITES + "_" + findBibleVersion(context), null);
        editor.apply();
    }

    /**
     * Method to remove input favorite verse, for bible version in use
     */
    public static void removeFavorite(Context context, String favorite) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(BIBLE_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Whole entries are compared, so that "1,1,11;1,1,1" minus "1,1,1" leaves "1,1,11".
        // Removing the last entry clears the key.
        final List<String> favorites = new ArrayList<>(Arrays.asList(findFavoritesArray(context)));
        favorites.remove(favorite);
        editor.putString(FAVORITES + "_" + findBibleVersion(context), favorites.isEmpty() ? null : TextUtils.join(";", favorites));
        editor.apply();
    }

    /**
     * Method to add input favorite verse, in bible version in use
     */
    public static void addFavorite(Context context, String favorite) {
        // Duplicates are ignored.
        if (!isFavorite(context, favorite)) {
            final SharedPreferences sharedPreferences = context.getSharedPreferences(BIBLE_PREFERENCES, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            // New favorites go first: adding "2,3,4" to "1,1,1" stores "2,3,4;1,1,1".
            editor.putString(FAVORITES + "_" + findBibleVersion(context), findFavorites(context) != null ? favorite + ";" + findFavorites(context) : favorite);
            editor.apply();
        }
    }
}
