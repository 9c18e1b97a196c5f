/*
 * Wraps a State-to-DataFrame function as a named Step; definition calls that function and ignores
 * the SparkSession argument.
 */
package io.github.ixbefen

import org.apache.spark.sql.{DataFrame, SparkSession}

class StepFunctional(name: String, f: (State => DataFrame)) extends Step(name) {

  override def definition(state: State, spark: SparkSession): DataFrame = {
    f(state)
  }
}
