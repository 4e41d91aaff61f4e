/*
 * Reads one field of the current time from a fresh default-zone Calendar on each call, and lays
 * out a month as a 6x7 grid of day numbers; getMonthGrid gets the month's length from
 * getDaysInMonth, which uses isLeapYear for February.
 */
package com.fenmelix.meipo.util;

import java.util.Calendar;

public class CalendarUtil {
	public static int getYear(){
		Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
	}
	public static int getMonth(){
		Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives 1-12, the range getMonthGrid and
        // getDaysInMonth expect.
        return c.get(Calendar.MONTH)+1;
	}
	public static int getDayOfMonth(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DATE);
	}
	public static int getDayOfWeek(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.DAY_OF_WEEK);
	}
	public static int getHour(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY);
	}
	public static int getMinute(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.MINUTE);
	}
	public static int getSecond(){
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.SECOND);
	}
	/**
	 * Builds a 6x7 month grid: 0 for cells before the first day, -1 for cells after the last day.
	 * @param month range: 1-12
	 */
	public static int[][] getMonthGrid(int year, int month){
		Calendar c = Calendar.getInstance();
		c.set(year, month-1, 1);
		int[][] calendarGrid = new int[6][7];
		// DAY_OF_WEEK is 1 for Sunday, so columns run Sunday to Saturday; a month starting on a
		// Wednesday (4) gets three leading 0 cells.
		int dayOfWeekFirst = c.get(Calendar.DAY_OF_WEEK);
		int dayOfMonthTotal = getDaysInMonth(year,month);
		int d = 1;
		for(int i = 0; i < calendarGrid.length; i++){
			for(int j = 0; j < calendarGrid[i].length; j++){
				if(i == 0 && j < dayOfWeekFirst - 1){
					calendarGrid[i][j] = 0;
				}else{
					// An out-of-range month makes the total -1, so every cell after the leading
					// zeros becomes -1.
					if(d > dayOfMonthTotal){
						calendarGrid[i][j] = -1;
					}else{
						calendarGrid[i][j] = d;
						d++;
					}
					
				}
			}
		}
		return calendarGrid;
	}
	public static int getDaysInMonth(int year, int month){
		switch(month){
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 2:
			if(isLeapYear(year)){
				return 29;
			}else{
				return 28;
			}
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// invalid month
			return -1;
		}
	}
	public static boolean isLeapYear(int year){
		
		// Divisible by 4 but not by 100, or divisible by 400; a year divisible by 100 but not by
		// 400 gives February 28 days.
		return (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ;
		
	}
}
