package com.obvavia.houstonmarathon.activities.interfaces;

/**
 * A container that controls are built for. A control takes its parent container in its
 * constructor and fits its layout to it (see CTContainerBase.createLayoutParams).
 */
public interface ICTParentContainer {
}
