/*
 * Keeps the current user's own records (level tasks, skill history, analysis parameters,
 * navigation setting and per-function switches) as JSON rows told apart by a type name. Readers
 * parse the stored text back into list or object model types. The function switches live in one
 * JSON array that addAppFunction reads, edits and writes back whole, and that isFunctionOpen
 * reads.
 */
package com.prirevan.gooddriver.sqlite.common;

import com.prirevan.gooddriver.model.json.AppFunctionUserConfig;
import com.prirevan.gooddriver.model.json.USER_LEVEL_TASK;
import com.prirevan.gooddriver.model.json.USER_SKILL_HISTORY;
import com.prirevan.gooddriver.model.json.setting.old.USER_NAVI_SETTING;
import com.prirevan.gooddriver.module.analyze.model.USER_ANALYSIS_PARAMS;

import java.util.ArrayList;
import java.util.List;

public class UserDataOperation extends BaseUserOperation {

    private static final String TYPE_LEVEL_TASK = "USER_LEVEL_TASK";

    /**
     * Stores the caller's JSON text unchanged; a later call with the same type replaces it.
     */
    public static int setUserLevelTask(String json) {
        return updateOrInsertData(TYPE_LEVEL_TASK, json);
    }

    public static List<USER_LEVEL_TASK> getUserLevelTask() {
        return USER_LEVEL_TASK.parseList(getData(TYPE_LEVEL_TASK), USER_LEVEL_TASK.class);
    }

    private static final String TYPE_SKILL = "USER_SKILL";

    public static int setUserSkillHistory(String json) {
        return updateOrInsertData(TYPE_SKILL, json);
    }

    public static List<USER_SKILL_HISTORY> getUserSkillHistory() {
        return USER_SKILL_HISTORY.parseList(getData(TYPE_SKILL), USER_SKILL_HISTORY.class);
    }

    private static final String TYPE_USER_ANALYSIS_PARAMS = "USER_ANALYSIS_PARAMS";

    public static int setUserAnalysisParams(USER_ANALYSIS_PARAMS params) {
        // A null params object stores a null JSON value, after which getUserAnalysisParams returns
        // null.
        return updateOrInsertData(TYPE_USER_ANALYSIS_PARAMS, params == null ? null : params.toJson());
    }

    public static USER_ANALYSIS_PARAMS getUserAnalysisParams() {
        String json = getData(TYPE_USER_ANALYSIS_PARAMS);
        return json == null ? null : (USER_ANALYSIS_PARAMS) (new USER_ANALYSIS_PARAMS().parseJson(json));
    }

    private final static String TYPE_USER_NAVI_SETTING = "USER_NAVI_SETTING";

    /**
     * Only read here; no writer for this type appears in this class.
     */
    public static USER_NAVI_SETTING getUserNaviSetting() {
        String json = getData(TYPE_USER_NAVI_SETTING);
        return json == null ? null : (USER_NAVI_SETTING) (new USER_NAVI_SETTING().parseJson(json));
    }

    private final static String TYPE_USER_APP_FUNCTION = "USER_APP_FUNCTION";

    private static int setAppFunctionList(List<AppFunctionUserConfig> list) {
        return updateOrInsertData(TYPE_USER_APP_FUNCTION, list == null ? null : AppFunctionUserConfig.toJsonArray(list).toString());
    }

    private static List<AppFunctionUserConfig> getAppFunctionList() {
        return AppFunctionUserConfig.parseList(getData(TYPE_USER_APP_FUNCTION), AppFunctionUserConfig.class);
    }

    public static void addAppFunction(AppFunctionUserConfig function) {
        List<AppFunctionUserConfig> list = getAppFunctionList();
        // With no stored list a new one is started; otherwise the first entry with the same AFC_ID
        // is dropped, and the break leaves the loop at once so the for-each does not continue over
        // the changed list.
        if (list == null) list = new ArrayList<>();
        else {
            for (AppFunctionUserConfig functionUserConfig : list) {
                if (functionUserConfig.getAFC_ID() == function.getAFC_ID()) {
                    list.remove(functionUserConfig);
                    break;
                }
            }
        }
        // The new entry goes to the end, so replacing an id also moves it last; for example ids
        // [3,5,7] plus a new 5 become [3,7,5].
        list.add(function);
        setAppFunctionList(list);
    }

    public static boolean isFunctionOpen(int functionId) {
        List<AppFunctionUserConfig> list = getAppFunctionList();
        if (list != null) {
            for (AppFunctionUserConfig functionUserConfig : list) {
                // Answers from the first entry with this id; the result is false when there is no
                // list or no match.
                if (functionUserConfig.getAFC_ID() == functionId) return functionUserConfig.isOpen();
            }
        }
        return false;
    }
}
