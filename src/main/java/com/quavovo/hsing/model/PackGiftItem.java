/*
 * PackGiftItem is a gift held in the user's pack. It reuses the parent FriendsSongMenuGiftItem
 * fields and adds count, charm, days, end time and scene. parseFromJson fills the parent part
 * first and then its own fields. equals and hashCode extend the parent's versions. leftTime
 * formats the time remaining as days, hours or minutes using string resources from
 * HSingApplication.
 */
package com.quavovo.hsing.model;

import android.os.Build;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PackGiftItem extends FriendsSongMenuGiftItem
{
    public int mBid;
    public int mCharm;
    public int mDay;
    public long mEndTime;
    public int mNum;
    public int scene;

    public static PackGiftItem parseFromJson(JSONObject object)
            throws JSONException
    {
        PackGiftItem packGiftItem = new PackGiftItem();
        // The parent fields must be filled before the gid check below, so that a nonzero gid can
        // overwrite the mId that initItem set.
        FriendsSongMenuGiftItem.initItem(packGiftItem, object);
        int gid = object.optInt("gid");
        // A missing or zero gid keeps the mId from initItem.
        if (gid != 0)
            packGiftItem.mId = gid;
        packGiftItem.mBid = object.optInt("bid");
        packGiftItem.mDay = object.optInt("days");
        packGiftItem.mNum = object.optInt("num");
        packGiftItem.mCharm = object.optInt("charm");
        // etime is multiplied by 1000 as a long. leftTime compares the result with
        // System.currentTimeMillis().
        packGiftItem.mEndTime = (1000L * object.optLong("etime"));
        packGiftItem.scene = object.optInt("scene");
        return packGiftItem;
    }

    @Override
    public boolean equals(Object obj) {
        boolean bool = true;
        if (this == obj)
            return bool;
        // Uses an exact class match rather than instanceof, so a PackGiftItem never equals an
        // instance of a subclass.
        if ((obj == null) || (PackGiftItem.class != obj.getClass()))
            return false;
        if (!super.equals(obj))
            return false;
        PackGiftItem item = (PackGiftItem)obj;
        // scene is not compared, so two items that differ only in scene are equal.
        if ((this.mBid != item.mBid) || (this.mDay != item.mDay) || (this.mNum != item.mNum) || (this.mCharm != item.mCharm) || (this.mEndTime != item.mEndTime))
            bool = false;
        return bool;
    }

    @Override
    public int hashCode()
    {
        // From SDK 19 the hash mixes the parent hash with the same five fields that equals
        // compares. Below that it returns the parent hash alone. That is still valid, because
        // equal items have equal parent hashes.
        return Build.VERSION.SDK_INT >= 19 ? Objects.hash(new Object[] { Integer.valueOf(super.hashCode()), Integer.valueOf(this.mBid), Integer.valueOf(this.mDay), Integer.valueOf(this.mNum), Integer.valueOf(this.mCharm), Long.valueOf(this.mEndTime) }) : super.hashCode();
    }

    public String leftTime()
    {
        // More than one day shows days. Otherwise the time left is worked out from mEndTime.
        if (this.mDay > 1)
            return String.format(Locale.US, HSingApplication.getResString(R.string.day_d), new Object[] { Integer.valueOf(this.mDay) });
        long l = this.mEndTime - System.currentTimeMillis();
        // Once the end time has passed, the method falls back to the day format with mDay, which
        // at this point is at most 1.
        if (l < 0L)
            return String.format(Locale.US, HSingApplication.getResString(R.string.day_d), new Object[] { Integer.valueOf(this.mDay) });
        // The integer divisions first cut the milliseconds down to whole minutes, and the last
        // division by 60.0F gives hours as a float. For example, 9,000,000 ms becomes 150 minutes,
        // which is 2.5 hours.
        float f = l / 1000L / 60L / 60.0F;
        // Hours round up by adding 1 to the truncated value, so 2.5 hours shows 3. Exactly 1.0 is
        // not greater than 1 and falls through to minutes, which shows 61.
        if (f > 1.0F)
            return String.format(Locale.US, HSingApplication.getResString(R.string.hour_d), new Object[] { Integer.valueOf(1 + (int)f) });
        // Under an hour shows minutes plus one, so 0.5 hours gives 1 + 30 = 31.
        return String.format(Locale.US, HSingApplication.getResString(R.string.minute_d), new Object[] { Integer.valueOf(1 + (int)(60.0F * f)) });
    }
    
}
