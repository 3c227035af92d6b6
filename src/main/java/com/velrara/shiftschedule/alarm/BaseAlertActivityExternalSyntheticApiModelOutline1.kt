/*
 * Declares an empty abstract class with no members, state or behavior.
 */
package com.velrara.shiftschedule.alarm

abstract class BaseAlertActivityExternalSyntheticApiModelOutline1
