// Stand-in for AgentWeb's PermissionInterceptor (com.just.agentweb), which no registry serves. The
// app sets none, so AgentWeb hands none on and the type has no members that anything calls.
package com.just.agentweb;

public interface PermissionInterceptor {
}
