/*
 * Holds the name, values and mode (0, 1 or 2) that ScenarioManager.parseScenario splits out.
 */
package app.thermal2;

public class ParsedScenario
{
    public String name;
    public String[] values;
    public int mode;

    public ParsedScenario(String name, String[] values, int mode)
    {
        this.name = name;
        this.values = values;
        this.mode = mode;
    }
}
