/*
 * Takes the largest usage among the first five per-process entries of each CPU stats result,
 * stores it as the SpkHeatControl temperature and refreshes that controller.
 */
package app.thermal3;

import java.util.ArrayList;

import app.cpustats.CpuStatsGeneratorBase;
import app.cpustats.CpuStatsResult;
import cpuusage.ProcessCpuUsage;
import polling.Event;

class PeakLevelListener extends CpuStatsGeneratorBase { final SpkHeatControl controller;
	PeakLevelListener(SpkHeatControl controller)
	{
		this.controller = controller;
	}

	public void onCpuStats(CpuStatsResult data)
	{
		ArrayList list = data.getCoreStats();
		ArrayList copy = new ArrayList();

		// Only the first five entries are considered
		for(Object o : list)
		{
			if(copy.size() >= 5)
				break;

			copy.add((ProcessCpuUsage)o);
		}

		// Resetting to zero first means an empty list stores 0 and usages at or below zero never
		// replace it; usages 12, 40 and 7 leave 40.
		SpkHeatControl.setTemperature(controller, 0);

		for(int i =0; i < copy.size(); i++)
		{
			ProcessCpuUsage usage = (ProcessCpuUsage)copy.get(i);

			if((double)usage.usage > SpkHeatControl.getTemperature(controller))
				SpkHeatControl.setTemperature(controller, usage.usage);
		}

		SpkHeatControl.refresh(controller);
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onCpuStats((CpuStatsResult)event);
	}
}
