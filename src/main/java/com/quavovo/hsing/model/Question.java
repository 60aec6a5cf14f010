/*
 * Reads id, title and content from a JSON object into a Question. Absent keys leave 0 or null.
 */
package com.quavovo.hsing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Question
{
    public String content;
    public int id;
    public String title;

    /**
     * A key of the wrong type raises JSONException, which is caught here. The question is returned
     * anyway with the fields parsed before the error.
     */
    public static Question parseJson(JSONObject object)
    {
        Question question = new Question();
        try
        {
            if (object.has("id"))
                question.id = object.getInt("id");
            if (object.has("title"))
                question.title = object.getString("title");
            if (object.has("content"))
                question.content = object.getString("content");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return question;
    }
}
