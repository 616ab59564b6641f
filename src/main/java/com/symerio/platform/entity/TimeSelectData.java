/*
 * Holds a reservation window as start and end strings plus a double named reserveLateMinute, with
 * plain accessors.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

public class TimeSelectData implements Serializable {
	    private String reserveEndTime;
		/**
		 * A double, so a fractional value such as 7.5 is kept; the start and end times stay text
		 * that this class never parses.
		 */
		private double reserveLateMinute;
		private String reserveStartTime;

		public String getReserveEndTime() {
			return reserveEndTime;
		}

		public void setReserveEndTime(String reserveEndTime) {
			this.reserveEndTime = reserveEndTime;
		}

		public double getReserveLateMinute() {
			return reserveLateMinute;
		}

		public void setReserveLateMinute(double reserveLateMinute) {
			this.reserveLateMinute = reserveLateMinute;
		}

		public String getReserveStartTime() {
			return reserveStartTime;
		}

		public void setReserveStartTime(String reserveStartTime) {
			this.reserveStartTime = reserveStartTime;
		}
}
