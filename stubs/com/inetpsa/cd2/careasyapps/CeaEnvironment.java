// Stand-in for the vehicle-connection SDK: the back-end environments.
package com.inetpsa.cd2.careasyapps;

public enum CeaEnvironment {
    PRODUCTION, PREPRODUCTION, DEVELOPMENT
}
