/*
 * Persists the calculator's shared state as one JSON object in a fixed folder on external storage,
 * and restores it from there or from an app asset. collectData reads functions, variables, value
 * lists, point lists and statistic data sets from the function manager into five keyed arrays, and
 * setData reads the same keys back, so the key strings in both methods must stay in step. Every
 * load path goes through loadFromInputStream, which reports failure as false rather than throwing.
 */
package de.quariria.gtr.util.helper;

import android.content.Context;
import android.os.Environment;

import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.math.function.ValueList;
import de.quariria.gtr.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;
import unnamed.FunctionConverter;
import unnamed.JsonConverter;
import unnamed.PairConverter;
import unnamed.PointListConverter;
import unnamed.StatisticDataSetConverter;
import unnamed.ValueListConverter;

/**
 * Helferklasse zum Speichern/Laden der Anwendungsdaten.
 *
 */
@SuppressWarnings("WeakerAccess")
public class FileHelper {

    /**
     * Folder below the external storage root; saveToFile and loadFromFile both resolve file names
     * against it.
     */
    private static final String ROOT_DIR = "GTReasy";

    /**
     * Logger
     */
    private final static Logger LOG = LoggerFactory.getLogger(FileHelper.class);

    private FileHelper() {}

    /**
     * Methode zum Speichern der Daten.
     *
     * @param aFileString  Name der Datei.
     *
     * @return true wenn speichern erfolgreich.
     */
    public static boolean saveToFile(String aFileString)
    {
        File file;
        String sdCard = Environment.getExternalStorageDirectory().toString();
        String dir = "";

        // A subfolder is split off only when a slash is neither first nor last: "a/b/c.json" gives
        // dir "/a/b" and name "c.json", while "/c.json" or "a/" stay whole as the file name.
        if (aFileString.contains("/") && aFileString.lastIndexOf("/") > 0 && aFileString.lastIndexOf("/") < (aFileString.length() - 1))
        {
            dir = "/" + aFileString.substring(0, aFileString.lastIndexOf("/"));
            aFileString = aFileString.substring(aFileString.lastIndexOf("/") + 1, aFileString.length());
        }

        File root = new File(sdCard + "/" + ROOT_DIR + dir);
        // The return value is ignored; if the folders can't be created, opening the stream below
        // throws and the method returns false.
        root.mkdirs();

        file = new File(root, aFileString);

        // An existing file is removed first, so the new content fully replaces it.
        if (file.exists())
        {
            file.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes encodes with the platform default charset, matching the InputStreamReader
            // used when loading.
            fos.write(collectData().toString().getBytes());
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An IOException from opening or reading the asset is logged and yields false.
     */
    public static boolean loadFromAssets(Context ctx, String fileName) {
        boolean successfullyLoaded = false;
        try {
            successfullyLoaded = loadFromInputStream(ctx.getAssets().open(fileName));
        } catch (IOException e) {
            LOG.error("", e);        }
        return successfullyLoaded;
    }

    private static boolean loadFromInputStream(InputStream is) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String line;
            // Lines are joined without their line breaks, which JSON tolerates because outside
            // strings they only separate tokens.
            String jsonString = "";
            while ((line = br.readLine()) != null) {
                jsonString += line;
            }
            // Malformed text or a missing key raises JSONException and turns into false, but
            // sections setData applied before the failing key stay in the function manager.
            setData(new JSONObject(jsonString));
            return true;
        } catch (JSONException e) {
            LOG.error("", e);
            return false;
        }
    }


    /**
     * Methode zum Laden der Daten.
     *
     * @param aFileString  Name der Datei.
     *
     * @return true wenn laden erfolgreich.
     */
    public static boolean loadFromFile(String aFileString) {
        boolean successfullyLoaded = false;
        String sdCard = Environment.getExternalStorageDirectory().toString();

        // Unlike saveToFile, the name is neither split nor are folders created; slashes go
        // straight into the path, so "a/b/c.json" reaches the same file saveToFile wrote.
        File gtrFile = new File(sdCard + "/" + ROOT_DIR + "/" + aFileString);
        try {
            // A missing file raises FileNotFoundException, an IOException, so it is logged and
            // false is returned.
            successfullyLoaded = loadFromInputStream(new FileInputStream(gtrFile));
        } catch (IOException e) {
            LOG.error("", e);
        }

        return successfullyLoaded;
    }

    /**
     * Methode zum Sammeln der Daten in einem JSON-Objekt.
     *
     * @return JSON-Daten.
     */
    private static JSONObject collectData() {
        JSONObject jsonObject = new JSONObject();
        try {

            // Functions
            JsonConverter converter = new FunctionConverter();
            jsonObject.put("app.function.list", converter.toJsonArray(new ArrayList<>(AppMath.instance.functionManager.getFunctions())));

            // Variables
            converter = new PairConverter();
            // Variables are serialized from the map by the static helper, not through the
            // converter instance.
            jsonObject.put("app.variable.list", PairConverter.mapToJsonArray(AppMath.instance.functionManager.variables));

            // ValueLists
            converter = new ValueListConverter();
            jsonObject.put("app.valuelist.list", converter.toJsonArray(new ArrayList<>(AppMath.instance.functionManager.valueLists)));

            // PointLists
            converter = new PointListConverter();
            jsonObject.put("app.pointlist.list", converter.toJsonArray(new ArrayList<>(AppMath.instance.functionManager.mPointLists)));

            // Statistic Data Sets
            jsonObject.put("app.statistic.data.list", new StatisticDataSetConverter().toJsonArray(new ArrayList<>(AppMath.instance.functionManager.statisticDataSets)));

        } catch (JSONException e) {
            // Keys added before the JSONException are kept, so a partial object is returned and
            // saved.
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Methode um die mit der Anwendung geteilten Variablen zu setzen.
     *
     */
    private static void setData(JSONObject jsonSetup) throws JSONException {

        // Functions
        JSONArray jsonArray = jsonSetup.getJSONArray("app.function.list");
        // Functions, variables, value lists and point lists are added to what the function manager
        // already holds, without clearing it first.
        for (Function fct : new FunctionConverter().fromJsonArray(jsonArray)) {
            AppMath.instance.functionManager.addFunction(fct);
        }

        // Variables
        jsonArray = jsonSetup.getJSONArray("app.variable.list");
        for (Pair<ISymbol, IExpr> var : new PairConverter().fromJsonArray(jsonArray)) {
            AppMath.instance.functionManager.setVariable(var.first, var.second);
        }

        // ValueLists
        jsonArray = jsonSetup.getJSONArray("app.valuelist.list");
        for (ValueList list : new ValueListConverter().fromJsonArray(jsonArray)) {
            AppMath.instance.functionManager.addValueList(list);
        }

        // PointLists
        jsonArray = jsonSetup.getJSONArray("app.pointlist.list");
        for (PointList list : new PointListConverter().fromJsonArray(jsonArray)) {
            AppMath.instance.functionManager.addPointList(list);
        }

        // Statistic Data Sets
        jsonArray = jsonSetup.getJSONArray("app.statistic.data.list");
        // Unlike the other sections, statistic data sets are cleared and then replaced by the
        // loaded ones.
        AppMath.instance.functionManager.statisticDataSets.clear();
        StatisticDataSetConverter converter = new StatisticDataSetConverter();
        AppMath.instance.functionManager.statisticDataSets.addAll(converter.fromJsonArray(jsonArray));
    }

    /**
     * Relative path of the save folder with a trailing slash, "GTReasy/".
     */
    public static String getRoot()
    {
        return ROOT_DIR + "/";
    }
}
