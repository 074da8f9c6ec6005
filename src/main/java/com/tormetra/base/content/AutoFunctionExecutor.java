package com.tormetra.base.content;

import android.app.Activity;
import android.content.Intent;

/**
 * Carries out an auto function (remind to close or auto close processings) that an intent asks
 * for. The app names its implementation in the autofunction_service_excecutorClass string
 * resource; AutoFunctionUtils creates it through its no-argument constructor.
 */
public interface AutoFunctionExecutor {

    void execute(Activity activity, Intent intent);
}
