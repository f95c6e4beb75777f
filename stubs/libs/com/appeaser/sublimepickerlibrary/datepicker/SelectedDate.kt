// Stand-in for SublimePicker (com.appeaser:sublimepickerlibrary): not served from the registries here.
package com.appeaser.sublimepickerlibrary.datepicker

import java.util.Calendar

class SelectedDate(val startDate: Calendar, val endDate: Calendar)
