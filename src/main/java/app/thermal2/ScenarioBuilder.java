/*
 * Builds a PowerRule from a scenario string and a temperature expression given through chained
 * setters. build splits the string with ScenarioManager.parseScenario, collects the expression's
 * temperature terms into a vector, and adds the parsed values as first-type items for mode 1 or
 * second-type items for mode 2.
 */
package app.thermal2;

import com.sec.android.rensarix.settings.SiopExpression;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.Vector;

public class ScenarioBuilder
{
    private String name = null;
    private String expression = null;
    private int priority = 0;
    /**
     * Only the initializer assigns this, so built rules get duration 0.
     */
    private long duration = 0;

    private Temperature[] temperatures = null;

    public PowerRule build()
    {
        if (name == null || expression == null)
        {
            return null;
        }

        ParsedScenario parse = null;

        try
        {
            parse = ScenarioManager.parseScenario(name);
        }
        catch (SiopExpression.SiopExpressionInvalidException exception)
        {
            exception.printStackTrace();
            return null;
        }

        Vector temps = new Vector();
        try
        {
            // On an invalid expression the error is printed, the rule is still built with whatever
            // temps holds, and getTemperatures keeps its earlier value.
            temperatures = SiopExpression.parseTemperatureExpr(temps, expression);
        }
        catch (SiopExpression.SiopExpressionInvalidException exception)
        {
            exception.printStackTrace();
        }

        PowerRule rule = new PowerRule(parse.name, temps, priority, duration);

        // E.g. "Game:A,B" adds A and B as first-type items; a name without ':' or '!' adds none.
        switch (parse.mode)
        {
        case 0:
            break;
        case 1:
            for (String policy : parse.values)
            {
                rule.addFirstTypeItem(policy);
            }
            break;
        case 2:
            for (String policy : parse.values)
            {
                rule.addSecondTypeItem(policy);
            }
            break;
        }

        return rule;
    }

    public Temperature[] getTemperatures()
    {
        return temperatures;
    }

    public ScenarioBuilder setName(String name)
    {
        this.name = name;
        return this;
    }

    public ScenarioBuilder setPriority(int priority)
    {
        this.priority = priority;
        return this;
    }

    public ScenarioBuilder setExpression(String expression)
    {
        this.expression = expression;
        return this;
    }
}
