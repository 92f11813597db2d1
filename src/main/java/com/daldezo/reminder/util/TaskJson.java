/*
 * Converts ReminderTask objects to and from org.json objects. parseTask and parseTasks rebuild
 * tasks from the shape that toJson and toJsonArray write, filling in defaults for absent keys.
 * toMetaJson writes exactly the keys that updateTask reads back onto an existing task. None of the
 * methods throws JSONException; failures show up as null, false or partly filled results.
 */
package com.daldezo.reminder.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldezo.reminder.model.ContactDetails;
import com.daldezo.reminder.model.ReminderTask;

public class TaskJson
{

    public static ReminderTask parseTask(Context context, JSONObject jsonObject)
    {
        ReminderTask task = null;
        ContactDetails schedule = null;

        if (null != jsonObject)
        {
            try
            {
                // The task is created before any field is read. A type mismatch partway through,
                // such as getInt on "abc", therefore returns a task with only the earlier fields
                // set. Null is returned only for null input.
                task = new ReminderTask();

                // Absent keys get defaults: id -1, google_task_id empty, category and report mode
                // 1, and marker colour -1.
                task.setTaskId((jsonObject).has("id") ? ((jsonObject).getInt("id")) : -1);
                task.setGoogleTaskId((jsonObject).has("google_task_id") ? ((jsonObject).getString("google_task_id")) : "");
                task.setCategory((jsonObject).has("repetition_policy") ? ((jsonObject).getInt("repetition_policy")) : 1);
                task.setReportMode((jsonObject).has("report_mode") ? ((jsonObject).getInt("report_mode")) : 1);
                task.setMarkerColor(((jsonObject).has("marker_color") ? (jsonObject).getInt("marker_color") : -1));

                // A schedule is built only when entities is present and not JSON null. Otherwise
                // setSchedule receives null, which matches what toJson writes for a task without a
                // schedule.
                if ((jsonObject).has("entities") && !(jsonObject).isNull("entities"))
                {
                    schedule = new ContactDetails().parseJson((jsonObject).getJSONObject("entities"));
                }

                task.setSchedule(schedule);
                task.setInAdvanceType((jsonObject).has("in_advance_amount") ? ((jsonObject).getInt("in_advance_amount")) : -1);
                task.setQuietHours((jsonObject).has("silence_time_period") ? ((jsonObject).getInt("silence_time_period")) : 0);
                // A missing alert time defaults to now plus 10 * 60 * 1000 = 600000 ms.
                task.setAlertTimeAndCategory(context, (jsonObject).has("alert_time") ? ((jsonObject).getLong("alert_time")) : System.currentTimeMillis() + (10 * 60 * 1000));
                task.setReportUntilTime((jsonObject).has("report_until_time") ? ((jsonObject).getLong("report_until_time")) : 0);
                // last_alert_time is stored through setLocalId, matching toJson, which writes
                // getLocalId under that key.
                task.setLocalId((jsonObject).has("last_alert_time") ? ((jsonObject).getLong("last_alert_time")) : 0);
                task.setEditTime((jsonObject).has("edit_time") ? ((jsonObject).getLong("edit_time")) : 0);
                // A missing creation time becomes the current time, and a missing title becomes
                // "Malformed Task".
                task.setCreationTime((jsonObject).has("creation_time") ? ((jsonObject).getLong("creation_time")) : System.currentTimeMillis());
                task.setTitleOnly((jsonObject).has("title") ? ((jsonObject).getString("title")) : "Malformed Task");
                // Each boolean is false when its key is absent, and is_deleted sets the flagged
                // state.
                task.setFavorited(((jsonObject).has("is_favorited") && (jsonObject).getBoolean("is_favorited")));
                task.setReported(((jsonObject).has("is_reported") && (jsonObject).getBoolean("is_reported")));
                task.setDone(((jsonObject).has("is_done") && (jsonObject).getBoolean("is_done")));
                task.setFlagged(((jsonObject).has("is_deleted") && (jsonObject).getBoolean("is_deleted")));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return task;
    }


    public static ArrayList<ReminderTask> parseTasks(Context context, JSONArray jsonArray)
    {
        ArrayList<ReminderTask> tasks = null;

        // Null or empty input returns null, not an empty list.
        if (null != jsonArray && jsonArray.length() != 0)
        {
            tasks = new ArrayList<>();
            try
            {
                final int length = jsonArray.length();
                JSONObject jsonTask = null;
                ReminderTask task = null;

                for (int i = 0; i < length; i++)
                {
                    // An element that is not an object throws and ends the loop. The result keeps
                    // only the tasks parsed before that element.
                    jsonTask = jsonArray.getJSONObject(i);
                    task = parseTask(context, jsonTask);

                    if (null != task)
                    {
                        tasks.add(task);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return tasks;
    }


    public static JSONArray toJsonArray(ArrayList<ReminderTask> tasks)
    {
        JSONArray jsonArray = null;

        // Null or empty input returns null, and null entries in the list are skipped because
        // toJson returns null for them.
        if (null != tasks && !tasks.isEmpty())
        {
            jsonArray = new JSONArray();

            final int tasksAmount = tasks.size();
            JSONObject jsonObject = null;

            for (int i = 0; i < tasksAmount; i++)
            {
                jsonObject = toJson(tasks.get(i));

                if (null != jsonObject)
                {
                    jsonArray.put(jsonObject);
                }
            }
        }

        return jsonArray;
    }


    public static JSONArray getJsonArray(JSONObject json, String key)
    {
        JSONArray resultArray = null;

        if (null != json && !TextUtils.isEmpty(key) && json.has(key) && !json.isNull(key))
        {
            try
            {
                // The instanceof check makes a key holding any other type, such as a string or an
                // object, give null instead of an exception.
                if (json.get(key) instanceof JSONArray)
                {
                    resultArray = json.getJSONArray(key);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return resultArray;
    }


    public static JSONObject toJson(ReminderTask task)
    {
        JSONObject jsonTask = null;

        if (null != task)
        {
            jsonTask = new JSONObject();

            // The keys mirror those that parseTask reads, with getRepetitionPolicy written under
            // "repetition_policy", which parseTask passes to setCategory. For a task without a
            // schedule, putting a null value removes "entities", so the key is absent rather than
            // JSON null.
            try
            {
                (jsonTask).put("id", task.getTaskId());
                (jsonTask).put("google_task_id", task.getGoogleTaskId());
                (jsonTask).put("repetition_policy", task.getRepetitionPolicy());
                (jsonTask).put("report_mode", task.getReportMode());
                (jsonTask).put("marker_color", task.getMarkerColor());
                (jsonTask).put("entities", (task.hasSchedule() ? task.getSchedule().toJson() : null));
                (jsonTask).put("in_advance_amount", task.getInAdvanceType());
                (jsonTask).put("silence_time_period", task.getQuietHours());
                (jsonTask).put("report_until_time", task.getReportUntilTime());
                (jsonTask).put("alert_time", task.getAlertTime());
                (jsonTask).put("last_alert_time", task.getLocalId());
                (jsonTask).put("edit_time", task.getEditTime());
                (jsonTask).put("creation_time", task.getCreationTime());
                (jsonTask).put("title", task.getTitle());
                (jsonTask).put("is_favorited", task.isFavorited());
                (jsonTask).put("is_reported", task.isReported());
                (jsonTask).put("is_done", task.isDone());
                (jsonTask).put("is_deleted", task.isFlagged());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return jsonTask;
    }


    public static JSONObject parseJson(final String jsonString)
    {
        JSONObject jsonObject = null;

        // A null or empty string returns null, and so does text that is not a JSON object, such as
        // "[1]".
        if (!TextUtils.isEmpty(jsonString))
        {
            try
            {
                jsonObject = new JSONObject(jsonString);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                jsonObject = null;
            }
        }

        return jsonObject;
    }


    public static void updateTask(Context context, JSONObject jsonTask, ReminderTask task)
    {
        // Only keys that are present are applied, so other fields of the task keep their values.
        // An entities value of JSON null keeps the current schedule. A JSONException stops the
        // updates partway, and the fields already set stay set.
        if (null != jsonTask && null != task)
        {
            try
            {
                if (jsonTask.has("repetition_policy"))
                {
                    task.setCategory(jsonTask.getInt("repetition_policy"));
                }

                if (jsonTask.has("report_mode"))
                {
                    task.setReportMode(jsonTask.getInt("report_mode"));
                }

                if (jsonTask.has("marker_color"))
                {
                    task.setMarkerColor(jsonTask.getInt("marker_color"));
                }

                if (jsonTask.has("entities") && !jsonTask.isNull("entities"))
                {
                    task.setSchedule(new ContactDetails().parseJson(jsonTask.getJSONObject("entities")));
                }

                if (jsonTask.has("in_advance_amount"))
                {
                    task.setInAdvanceType(jsonTask.getInt("in_advance_amount"));
                }

                if (jsonTask.has("silence_time_period"))
                {
                    task.setQuietHours(jsonTask.getInt("silence_time_period"));
                }

                if (jsonTask.has("alert_time"))
                {
                    task.setAlertTimeAndCategory(context, jsonTask.getLong("alert_time"));
                }

                if (jsonTask.has("report_until_time"))
                {
                    task.setReportUntilTime(jsonTask.getLong("report_until_time"));
                }

                if (jsonTask.has("last_alert_time"))
                {
                    task.setLocalId(jsonTask.getLong("last_alert_time"));
                }

                // last_sync_time is read here but not in parseTask. toMetaJson writes it.
                if (jsonTask.has("last_sync_time"))
                {
                    task.setLastSyncTime(jsonTask.getLong("last_sync_time"));
                }

                if (jsonTask.has("creation_time"))
                {
                    task.setCreationTime(jsonTask.getLong("creation_time"));
                }

                // These three flags are written every time, unlike the fields above. An absent key
                // sets false, so {"report_mode": 2} also clears favorited, reported and done.
                task.setFavorited(jsonTask.has("is_favorited") && jsonTask.getBoolean("is_favorited"));
                task.setReported(jsonTask.has("is_reported") && jsonTask.getBoolean("is_reported"));
                task.setDone(jsonTask.has("is_done") && jsonTask.getBoolean("is_done"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    public static void putJsonArray(JSONObject json, String key, JSONArray value)
    {
        // A null object, a null or empty key, or a null array is skipped, leaving any existing
        // value under the key in place.
        if (null != json && !TextUtils.isEmpty(key) && null != value)
        {
            try
            {
                json.put(key, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    public static JSONObject toMetaJson(ReminderTask task)
    {
        JSONObject jsonTask = null;

        if (null != task)
        {
            jsonTask = new JSONObject();

            // "meta" is set to "json" as a tag. The other keys are exactly those that updateTask
            // reads, which leaves out id, google_task_id, title, edit_time and is_deleted.
            try
            {
                (jsonTask).put("meta", "json");
                (jsonTask).put("repetition_policy", task.getRepetitionPolicy());
                (jsonTask).put("report_mode", task.getReportMode());
                (jsonTask).put("marker_color", task.getMarkerColor());
                (jsonTask).put("entities", (task.hasSchedule() ? task.getSchedule().toJson() : null));
                (jsonTask).put("in_advance_amount", task.getInAdvanceType());
                (jsonTask).put("silence_time_period", task.getQuietHours());
                (jsonTask).put("alert_time", task.getAlertTime());
                (jsonTask).put("report_until_time", task.getReportUntilTime());
                (jsonTask).put("last_alert_time", task.getLocalId());
                (jsonTask).put("last_sync_time", task.getLastSyncTime());
                (jsonTask).put("creation_time", task.getCreationTime());
                (jsonTask).put("is_favorited", task.isFavorited());
                (jsonTask).put("is_reported", task.isReported());
                (jsonTask).put("is_done", task.isDone());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return jsonTask;
    }


    public static boolean isJson(String jsonString)
    {
        // Returns true if the string parses as an object or, failing that, as an array. "{}" and
        // "[]" both count, and "abc" does not.
        return (isJsonObject(jsonString) || isJsonArray(jsonString));
    }


    public static boolean isJsonObject(String jsonString)
    {
        boolean resultFlag = false;

        try
        {
            // Only a successful parse sets true. Invalid text throws JSONException, which gives
            // false.
            JSONObject jsonObject = new JSONObject(jsonString);

            if (null != jsonObject)
            {
                resultFlag = true;
            }
            else
            {
                resultFlag = false;
            }
        }
        catch (JSONException e)
        {
            resultFlag = false;
        }

        return resultFlag;
    }


    public static boolean isJsonArray(String jsonString)
    {
        boolean resultFlag = false;

        try
        {
            // As with objects, only a successful parse sets true, and a JSONException gives false.
            JSONArray jsonArray = new JSONArray(jsonString);

            if (null != jsonArray)
            {
                resultFlag = true;
            }
            else
            {
                resultFlag = false;
            }
        }
        catch (JSONException e)
        {
            resultFlag = false;
        }

        return resultFlag;
    }


}
