/*
 * Holds one attendance entry per userId when the list is filled through addItem. Adding an entry
 * for a known user removes the older entry and appends the new one at the end.
 */
package co.evlenia.teacher.utils

import co.evlenia.teacher.model.AttendancePostBody

class AttendanceCollection {

    private val attendanceList: ArrayList<AttendancePostBody>  = ArrayList()

    fun addItem(item: AttendancePostBody){
        if(attendanceList.isNotEmpty()){
            for(index in 0 until attendanceList.size){
                if(attendanceList[index].userId == item.userId){
                    attendanceList.remove(attendanceList[index])
                    break
                }
            }
            attendanceList.add(item)
        }else{
            attendanceList.add(item)
        }
    }

    /**
     * Returns the live list itself, so changes made by the caller affect this collection.
     */
    fun get():ArrayList<AttendancePostBody>{
        return attendanceList
    }
}
