/*
 * Copies material_id and num from a JSON object into a serializable record, using optInt so an
 * absent key gives 0 rather than an exception.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MyOwnMaterial
  implements Serializable
{
  public int mMaterialId;
  public int mNum;

  public static MyOwnMaterial parseFromJson(JSONObject object)
  {
    MyOwnMaterial material = new MyOwnMaterial();
    material.mMaterialId = object.optInt("material_id");
    material.mNum = object.optInt("num");
    return material;
  }
}
