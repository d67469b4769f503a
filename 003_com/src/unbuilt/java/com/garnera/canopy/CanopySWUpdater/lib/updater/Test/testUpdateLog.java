/*
 * Logs each update status through the shared logger at the status's own severity, as one line of
 * progress, ESN and message; it never asks updates to exit and keeps no statuses to hand back.
 */
package com.garnera.canopy.CanopySWUpdater.lib.updater.Test;

import com.garnera.canopy.CanopySWUpdater.lib.discovery.DeviceProperties;
import com.garnera.canopy.CanopySWUpdater.lib.updater.IUpdateLog;
import com.garnera.canopy.CanopySWUpdater.lib.updater.UpdateStatus;
import com.garnera.canopy.Utility.system.LoggingUtils;

public class testUpdateLog implements IUpdateLog {

		String StringFor(DeviceProperties dev) 	{
			return "ESN: " + dev.getProperty("ESN");
		}
		public void addStatus(UpdateStatus p_Status) {
			String output = "DeviceStatus: " + p_Status.getProgress() + ";" +
				"ESN: " + p_Status.getDevice().getProperty("ESN") + ";" +
				"Message: " + p_Status.getMessage();
			LoggingUtils.getLogger().log(p_Status.getSeverity(), output);
		}




		/**
		 * Always false, so update threads only stop by another route.
		 */
		public boolean isExitRequested() {
			return false;
		}

		/**
		 * Returns no status; this test log does not queue statuses.
		 */
		public UpdateStatus getNextStatus() {
			return null;

		}
	}
