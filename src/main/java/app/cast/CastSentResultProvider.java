/*
 * Produces CastResult events from one content URI: each createEvent asks the content resolver for
 * the URI's MIME type and parses it as a boolean. The parsed value is cached in lastValue, so a
 * null type or a thrown exception repeats the previous result, which starts as false.
 */
package app.cast;

import android.content.Context;
import android.net.Uri;

import polling.ContentEventGenerator;

public class CastSentResultProvider extends ContentEventGenerator
{
    private boolean lastValue = false;

    @Override
    public String resetForceLog()
    {
        return CastSentResultProvider.class.getName();
    }

    @Override
    protected void attach(Context context)
    {
        this.context = context;
    }

    @Override
    protected Uri[] getUris()
    {
        return new Uri[] { Uri.parse("content://com.samsung.android.smartmirroring/app_cast_sent_result") };
    }


    @Override
    protected CastResult createEvent(Uri uri)
    {
        CastResult ret = null;

        try
        {
            // A null uri yields false directly and leaves the cached value untouched.
            if (uri == null)
            {
                ret = new CastResult(false);
                return ret;
            }
            String type = context.getContentResolver().getType(uri);

            if (type != null)
            {
                lastValue = Boolean.parseBoolean(type);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ret = new CastResult(lastValue);
        return ret;
    }
}
