/*
 * Collects a name, handler, parsed threshold expressions and threshold values, then builds a
 * ThrottleController from them. The fields tag, levels and priority have no setters in this class,
 * so they keep their initial values.
 */
package app.thermal2;

import android.content.Context;
import android.os.Handler;

import com.sec.android.rensarix.settings.SiopExpression;
import com.sec.android.rensarix.thermal.siop.Temperature;

public class RequestBuilder {
    private String name = null;
    private Handler handler = null;
    private int[] levels = null;
    private int priority = -1;
    private String tag = null;
    private ThresholdLevel[] expressions = null;
    private int[] thresholds = null;

    private Context context;

    public RequestBuilder(Context context) {
        this.context = context;
    }

    public ThermalPolicy build() {
        if (context == null ||name == null)return null;
        // build returns null when the context or name is missing. It also returns null when tag is
        // set to something other than "for_request" and either expressions or thresholds is null.
        if (tag == null || tag.equals("for_request") || (expressions != null && thresholds != null)) {
            ThrottleController req = new ThrottleController(name, context, handler);

            if (levels != null)
            req.setTempTable(levels);

                req.setPolicy(priority);
                req.applyFlag(tag);
            // Either array may still be null here when tag allowed the build.
            req.setLevels(expressions,thresholds);
            return req;
        }

        return null;
    }

    public RequestBuilder setHandler(Handler handler) {

        this.handler = handler;
        return this;
    }

    public RequestBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Strips spaces and splits on ':'. For example, "a > 40 : b > 50" gives two segments, "a>40"
     * and "b>50". If a segment fails to parse, the exception stops the loop, and that slot and all
     * later slots stay null.
     */
    public RequestBuilder parseExpressions(Temperature temps[], String expressions) {
        String splitted[] = expressions.replaceAll(" ", "").split(":");;
        this.expressions = new ThresholdLevel[splitted.length];

        try {
            for (int i = 0; i < this.expressions.length; i++)
                this.expressions[i] = SiopExpression.parseTempTable(temps, splitted[i]);
        } catch (SiopExpression.SiopExpressionInvalidException e) {
            e.printStackTrace();
        }

        return this;
    }

    public RequestBuilder setThresholds(int[] thresholds) {
        this.thresholds = thresholds;
        return this;
    }

}
