/*
 * Declares a public interface with no methods, constants or supertypes.
 */
package com.obvadex.renren.android.miniPublisher.refactor;

public interface MiniPublisherComponent {

}
