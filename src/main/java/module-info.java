/**
 * Declares the module, which needs java.desktop and exports the API, token, enum, option, utility
 * and regex parser packages.
 */
module DraroTorAPI {
    requires java.desktop;
    exports com.drarotor.api;
    exports com.drarotor.api.tokens;
    exports com.drarotor.api.tokens.token;
	exports com.drarotor.api.enums;
	exports com.drarotor.api.enums.gui;
	exports com.drarotor.api.options;
	exports com.drarotor.utilities.java;
	exports com.drarotor.api.parser.regex;
}
