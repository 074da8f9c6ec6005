/*
 * Keeps a fixed list of Syncable classes treated as excluded and answers membership either by
 * Class or by fully qualified class name. getNeededLabel maps three type names to localized
 * strings and passes any other name through unchanged. The list is filled once in the static
 * initializer, and every lookup locks on the class object.
 */
package com.tormetra.android.timestation;

import android.content.Context;

import com.tormetra.android.synclog.poji.Syncable;
import com.tormetra.base.pojo.Location;
import com.tormetra.base.pojo.LocationProcessingtypegroup;
import com.tormetra.base.pojo.Locationtype;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Personlog;
import com.tormetra.base.pojo.Personrole;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.ProcessingtypeProcessingtypegroup;
import com.tormetra.base.pojo.Processingtypegroup;
import com.tormetra.base.pojo.ResourceLangitem;
import com.tormetra.base.pojo.Role;
import com.tormetra.base.pojo.SettingMobile;
import com.tormetra.base.pojo.TimerecordMobile;

import java.util.ArrayList;
import java.util.List;

public final class CheckInitData {

    /**
     * The list is public and mutable, and both isExcluded methods scan it linearly.
     */
    public static final List<Class<? extends Syncable>> EXCLUDES = new ArrayList<Class<? extends Syncable>>();

    static {
        EXCLUDES.clear();
        EXCLUDES.add(TimerecordMobile.class);
        EXCLUDES.add(Location.class);
        EXCLUDES.add(Locationtype.class);
        EXCLUDES.add(ResourceLangitem.class);
        EXCLUDES.add(SettingMobile.class);
        EXCLUDES.add(Personlog.class);

        EXCLUDES.add(Processingtype.class);
        EXCLUDES.add(Processingtypegroup.class);
        EXCLUDES.add(ProcessingtypeProcessingtypegroup.class);
        EXCLUDES.add(LocationProcessingtypegroup.class);
    }


    /**
     * Checks whether the given type is in the list of excluded types.
     *
     * Note: These are the classes from com.tormetra.base.pojo
     */
    public static boolean isExcluded(Class<? extends Syncable> type){
        // Matching uses Class equality, so a subclass of a listed type is not excluded, and a null
        // type returns false.
        synchronized(CheckInitData.class){
            if(type != null){
                for(Class<?> c : EXCLUDES){
                    if(c.equals(type)){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Matches against Class.getName, so the argument must be the fully qualified name such as
     * "com.tormetra.base.pojo.Location". A simple name like "Location" returns false.
     */
    public static boolean isExcluded(String type){
        synchronized(CheckInitData.class){
            if(type != null){
                for(Class<?> c : EXCLUDES){
                    if(c.getName().equals(type)){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * For any other name, including null, the input is returned unchanged. The context is used
     * only for the three matching names. This method shares its lock with isExcluded.
     */
    public static synchronized String getNeededLabel(Context context, String type){
        if(type != null){
            if(type.equals(PersonMobile.class.getName())){
                return context.getString(R.string.synctype_needed_personmobile);
            }
            if(type.equals(Role.class.getName())){
                return context.getString(R.string.synctype_needed_role);
            }
            if(type.equals(Personrole.class.getName())){
                return context.getString(R.string.synctype_needed_personrole);
            }
        }
        return type;
    }

}
